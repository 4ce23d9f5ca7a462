package com.daltarix.compartirwifi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

/** The phone's state and the stub server, as the tests set them. */
final class TestSupport {

	/** Starts the stub server on the app's URL, holding the given registered networks. */
	static StubServer startServer(String... networks) throws Exception {
		// Each call writes a fresh file, so tests never share registered networks.
		Path file = Files.createTempFile("networks", ".txt");
		Files.write(file, Arrays.asList(networks));
		StubServer server = new StubServer(file);
		// Every test uses this one port, so each server must be stopped before the next starts.
		server.start(8765);
		return server;
	}

	/** A connected network and these scan results, each given as SSID, BSSID, capabilities, level. */
	static void phone(Object[]... scans) {
		Context app = RuntimeEnvironment.getApplication();
		// Reports a connected Wi-Fi network, which WifiListActivity waits for before listing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		ScanResult[] results = new ScanResult[scans.length];
		for (int i = 0; i < scans.length; i++) {
			results[i] = new ScanResult();
			results[i].SSID = (String) scans[i][0];
			results[i].BSSID = (String) scans[i][1];
			results[i].capabilities = (String) scans[i][2];
			// The level must be a boxed Integer. Any other type throws ClassCastException.
			results[i].level = (Integer) scans[i][3];
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(results));
	}

	/** Runs the main looper, letting background work go on, until done holds (10 s at most). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 100 rounds with a 100 ms sleep keep the real wait near 10 s. Each round also moves the
		// looper clock 1 s, so delayed posts fire.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (done.getAsBoolean()) {
				return;
			}
			// Gives background threads real time to finish, which idling the looper alone does
			// not.
			Thread.sleep(100);
		}
		fail("timed out");
	}
}
