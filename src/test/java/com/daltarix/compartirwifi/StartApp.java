/*
 * Runs the app by hand rather than checking it. It serves stubs/networks.txt from the stub server,
 * launches MainActivity as the launcher would, and prints the title and each button's text. The
 * finally block stops the server even if the launch throws.
 */
package com.daltarix.compartirwifi;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/**
 * Starts the app under Robolectric, its host here, with the stub server on the app's URL:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(Paths.get("stubs/networks.txt"));
		server.start(8765);
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			System.out.println("Screen: " + main.getTitle());
			// The casts assume that tappaxLayout's first child is the button group and that every
			// child in it is a Button.
			ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tappaxLayout)).getChildAt(0);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				System.out.println("[ " + ((Button) buttons.getChildAt(i)).getText() + " ]");
			}
		} finally {
			server.stop();
		}
	}
}
