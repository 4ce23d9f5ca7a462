/*
 * Robolectric checks of the start screen. Each of the four buttons must start its screen, and only
 * the profile button carries an email, taken from the device accounts. The banner must be attached
 * and visible, and the up item of three screens must lead back to MainActivity.
 */
package com.daltarix.compartirwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tappx.ads.exchange.TAPPXAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonOpensItsScreenAndTheBannerShows() {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		// A non-email account is added first to show that the handler skips it and takes the later
		// email account.
		shadowOf(accounts).addAccount(new Account("telefono", "com.example"));
		shadowOf(accounts).addAccount(new Account("ana.garcia@example.com", "com.google"));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewGroup root = (ViewGroup) main.findViewById(R.id.tappaxLayout);
		// Relies on the layout: tappaxLayout's first child holds the buttons in the same order as
		// screens, and its second child is the banner.
		ViewGroup buttons = (ViewGroup) root.getChildAt(0);
		Class<?>[] screens = { WifiListActivity.class, WifiCountListActivity.class,
				WifiNetListActivity.class, UserProfileActivity.class };
		for (int i = 0; i < screens.length; i++) {
			buttons.getChildAt(i).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only index 3, the profile screen, may carry the email; every other intent must have
			// none.
			assertEquals(i == 3 ? "ana.garcia@example.com" : null, started.getStringExtra("email"));
		}
		View banner = root.getChildAt(1);
		assertTrue(banner instanceof TAPPXAdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void profileButtonWithoutEmailAccountSendsNoEmail() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("telefono", "com.example"));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onProfileClick(null);
		// With no account that matches the email pattern, the intent must have no extras at all,
		// not just a null email.
		assertNull(shadowOf(main).getNextStartedActivity().getExtras());
	}

	@Test
	public void upGoesToMainActivity() {
		Class<?>[] screens = { WifiListActivity.class, WifiCountListActivity.class, UserProfileActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen).create().get();
			shadowOf(activity).clickMenuItem(android.R.id.home);
			Intent up = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		}
	}
}
