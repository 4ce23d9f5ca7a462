/*
 * Tests of the per-country screen against a stub server that each test stops in finally. One test
 * checks the rows and percents computed from five registered networks. The other checks that a
 * screen closed before the reply never gets an adapter.
 */
package com.daltarix.compartirwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WifiCountListActivityTest {

	@Test
	public void listsEachCountryWithItsCountAndPercent() throws Exception {
		StubServer server = TestSupport.startServer("00:1A:2B:00:00:01 ana.garcia@example.com ES",
				"00:1A:2B:00:00:02 luis.perez@example.com ES", "00:1A:2B:00:00:03 marie.dupont@example.com FR",
				"00:1A:2B:00:00:04 pablo.ruiz@example.com ES", "00:1A:2B:00:00:05 sin.pais@example.com");
		try {
			WifiCountListActivity activity = Robolectric.buildActivity(WifiCountListActivity.class).setup().get();
			// The list is filled asynchronously, so the looper is pumped until the adapter is set.
			TestSupport.waitFor(() -> activity.getListAdapter() != null);
			ListAdapter adapter = activity.getListAdapter();
			// Of the five networks, three are ES, one is FR and one has no country and is listed
			// as OTR, so 3 of 5 gives 60% and 1 of 5 gives 20%; rows must come in this order.
			String[][] expected = { { "ES", "3 (60%)" }, { "FR", "1 (20%)" }, { "OTR", "1 (20%)" } };
			assertEquals(expected.length, adapter.getCount());
			for (int i = 0; i < expected.length; i++) {
				View row = adapter.getView(i, null, activity.getListView());
				assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.pais)).getText().toString());
				assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.label)).getText().toString());
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void screenClosedBeforeTheCountShowsNothing() throws Exception {
		StubServer server = TestSupport.startServer("00:1A:2B:00:00:01 ana.garcia@example.com ES");
		try {
			ActivityController<WifiCountListActivity> controller;
			synchronized (server) { // the count is held back until the screen is closed
				controller = Robolectric.buildActivity(WifiCountListActivity.class).setup();
				controller.pause().stop().destroy();
				assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			}
			// After the lock is released, the late reply gets a second to arrive and the looper is
			// drained; the destroyed screen must still have no adapter.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(controller.get().getListAdapter());
		} finally {
			server.stop();
		}
	}
}
