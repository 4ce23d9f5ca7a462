/*
 * Start screen. onCreate lays out the buttons and shows an ad banner at the bottom of the
 * tappaxLayout container. Each click handler starts one screen with an explicit intent, and the
 * profile handler also passes a device account name as the extra email.
 */
package com.daltarix.compartirwifi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

/**
 * The start screen: one button for each screen, and the Tappx banner at the bottom.
 */
public class MainActivity extends Activity {
	private static final String TAPPX_KEY = "compartirwifi";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		com.tappx.ads.exchange.Utils.BannerConfigureAndShowInRelativeLayoutAtBottom(this, R.id.tappaxLayout, null, TAPPX_KEY);
	}

	public void onWifiListClick(View v) {
		startActivity(new Intent(this, WifiListActivity.class));
	}

	public void onWifiCountClick(View v) {
		startActivity(new Intent(this, WifiCountListActivity.class));
	}

	public void onWifiNetListClick(View v) {
		startActivity(new Intent(this, WifiNetListActivity.class));
	}

	public void onProfileClick(View v) {
		Intent profile = new Intent(this, UserProfileActivity.class);
		// Accounts are checked in the order AccountManager returns them, and the first name that
		// matches the email pattern wins. With no match, the intent goes out with no extras at
		// all.
		for (Account account : AccountManager.get(this).getAccounts()) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				profile.putExtra("email", account.name);
				break;
			}
		}
		startActivity(profile);
	}
}
