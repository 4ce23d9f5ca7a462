package com.daltarix.compartirwifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiNetDetailActivityTest {

	@Test
	public void listOpensTheDetailOfTheClickedNetworkAndUpReturns() {
		TestSupport.phone(new Object[] { "CasaAna", "00:1a:2b:00:00:01", "[WPA2-PSK-CCMP][ESS]", -45 },
				new Object[] { "Biblioteca", "00:1a:2b:00:00:09", "[ESS]", -70 });
		WifiNetListActivity list = Robolectric.setupActivity(WifiNetListActivity.class);
		ListView listView = list.getListView();
		assertEquals("CasaAna", listView.getAdapter().getItem(0));
		assertEquals("Biblioteca", listView.getAdapter().getItem(1));

		listView.performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(WifiNetDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("00:1a:2b:00:00:09", open.getStringExtra("item_id"));

		WifiNetDetailActivity detail = Robolectric.buildActivity(WifiNetDetailActivity.class, open).setup().get();
		assertEquals("Biblioteca\n00:1a:2b:00:00:09\nOpen\n-70 dBm",
				((TextView) detail.findViewById(R.id.wifinet_detail)).getText().toString());

		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertEquals(WifiNetListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void securityIsTheLastModeNamedOrOpen() {
		String[][] cases = { { "[WEP][ESS]", "WEP" }, { "[WPA2-PSK-CCMP][ESS]", "PSK" },
				{ "[WPA2-EAP-CCMP][WPA2-PSK-CCMP]", "EAP" }, { "[ESS]", "Open" } };
		for (String[] c : cases) {
			ScanResult result = new ScanResult();
			result.capabilities = c[0];
			assertEquals(c[1], WifiListActivity.getScanResultSecurity(result));
		}
	}
}
