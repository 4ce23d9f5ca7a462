/*
 * Robolectric tests of the scan list screen. Before each test, a stub server holds two registered
 * networks and one profile, the phone is connected with five scan results, and the device has one
 * email account. Setup waits until the adapter exists. The tests cover rendering, waiting for a
 * connection without blocking, the actions for protected, open and shared rows, message checks and
 * sending, and rotation.
 */
package com.daltarix.compartirwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiListActivityTest.ShadowWifiManagerOff.class)
public class WifiListActivityTest {
	StubServer server;
	ActivityController<WifiListActivity> controller;
	WifiListActivity activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer("00:1A:2B:00:00:01 ana.garcia@example.com ES",
				"00-1A-2B-00-00-02 luis.perez@example.com ES");
		// Only the first owner has a profile, which gives one shared row with a profile and one
		// without.
		server.profiles.put("ana.garcia@example.com", new String[] { "Ana", "34", "Mujer", "Me gusta compartir" });
		// Two registered networks, one open, one WEP and one with an empty BSSID; the last becomes
		// the blank, disabled row 4.
		TestSupport.phone(new Object[] { "CasaAna", "00:1a:2b:00:00:01", "[WPA2-PSK-CCMP][ESS]", -45 },
				new Object[] { "CasaLuis", "00:1a:2b:00:00:02", "[WPA2-PSK-CCMP][ESS]", -75 },
				new Object[] { "Biblioteca", "00:1a:2b:00:00:09", "[ESS]", -55 },
				new Object[] { "Vecino", "00:1a:2b:00:00:0a", "[WEP][ESS]", -95 },
				new Object[] { "SinDireccion", "", "[ESS]", -60 });
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("pedro.sanz@example.com", "com.google"));
		controller = Robolectric.buildActivity(WifiListActivity.class).setup();
		activity = controller.get();
		TestSupport.waitFor(() -> activity.getListAdapter() != null);
		list = activity.getListView();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void eachRowShowsItsTypeNameAndSignal() {
		// Rows 0 to 3 follow scan order. Registered networks show compartida whatever their
		// security, [ESS] alone shows abierta, and WEP shows protegida.
		String[] names = { "CasaAna", "CasaLuis", "Biblioteca", "Vecino" };
		int[] icons = { R.drawable.compartida, R.drawable.compartida, R.drawable.abierta, R.drawable.protegida };
		int[] power = { R.drawable.per60, R.drawable.per30, R.drawable.per50, R.drawable.per10 };
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.label)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
			assertEquals(power[i], shadowOf(((ImageView) row.findViewById(R.id.power)).getDrawable()).getCreatedFromResId());
		}
		View empty = list.getAdapter().getView(4, null, list);
		assertEquals("", ((TextView) empty.findViewById(R.id.label)).getText().toString());
		assertFalse(list.getAdapter().isEnabled(4));
	}

	@Test
	public void waitingForAConnectionLeavesTheScreenFreeAndThenScans() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// Dropping the active network makes the new screen wait; a second thread restores the
		// connection after three seconds.
		shadowOf(cm).setActiveNetworkInfo(null);
		WifiListActivity waiting = Robolectric.buildActivity(WifiListActivity.class).setup().get();
		Thread connects = new Thread(() -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			shadowOf(cm).setActiveNetworkInfo(connected);
		});
		connects.start();
		long start = System.currentTimeMillis();
		shadowOf(waiting.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five idled looper seconds must pass in under three real seconds, so the wait does not
		// block the main thread, and no list may appear before the connection returns.
		assertTrue(System.currentTimeMillis() - start < 3000);
		assertNull(waiting.getListAdapter());
		connects.join();
		TestSupport.waitFor(() -> waiting.getListAdapter() != null);
	}

	@Test
	public void protectedNetworkSharesTheApp() {
		// Row 3 is the WEP network unknown to the server; its positive button must read Compartir
		// and open a share chooser carrying appURL.
		click(3, "Compartir");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.appURL), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openNetworkIsJoined() {
		click(2, "Conectar");
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		boolean configured = false;
		// Wi-Fi is still on here, so the shadow passes the list through; the joined SSID must be
		// stored in quotes, with no PSK or WEP key.
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			if ("\"Biblioteca\"".equals(config.SSID)) {
				configured = true;
				assertNull(config.preSharedKey);
				assertNull(config.wepKeys[0]);
			}
		}
		assertTrue(configured);
		assertEquals(activity.getString(R.string.conectado), ShadowToast.getTextOfLatestToast());

		// With Wi-Fi off, the shadow returns null configured networks, and the same click must end
		// in noconectado.
		wifi.setWifiEnabled(false);
		click(2, "Conectar");
		assertEquals(activity.getString(R.string.noconectado), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedNetworkShowsTheProfileAndTakesAMessage() throws Exception {
		// Row 0 has a profile, so its first dialog shows the profile before the sender choice.
		AlertDialog profile = click(0, null);
		assertEquals("Ana", ((TextView) profile.findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("Me gusta compartir", ((TextView) profile.findViewById(R.id.aboutTextView)).getText().toString());
		profile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EditText messaje = chooseSender();

		// An empty message and a four-character one are both refused by toast, the second ending
		// in its length 4, and nothing may reach the outbox.
		messaje.setText("");
		enviar(messaje).performClick();
		assertEquals(activity.getString(R.string.escribir_algun), ShadowToast.getTextOfLatestToast());
		messaje.setText("Hola");
		enviar(messaje).performClick();
		assertEquals(activity.getString(R.string.caracteres_minimo_sms) + 4, ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertTrue(server.outbox.isEmpty());

		messaje.setText("Hola Ana, ¿puedo usar tu wifi?");
		enviar(messaje).performClick();
		TestSupport.waitFor(() -> "Mensaje enviado a ana.garcia@example.com".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Each outbox entry is an array: index 0 is the network MAC in lower case without colons,
		// index 2 is the sender account and index 4 is the message text.
		String[] sent = server.outbox.get(0);
		assertEquals("001a2b000001", sent[0]);
		assertEquals("pedro.sanz@example.com", sent[2]);
		assertEquals("Hola Ana, ¿puedo usar tu wifi?", sent[4]);
	}

	@Test
	public void sharedNetworkWithoutProfileGoesToTheSenderAndBack() {
		// Row 1 is registered but has no profile, so the click goes straight to the sender
		// chooser.
		list.performItemClick(null, 1, 1);
		// The button beside enviar in the same row then closes the message dialog, leaving
		// sendDialog without a dialog.
		EditText messaje = chooseSender();
		((ViewGroup) enviar(messaje).getParent()).getChildAt(0).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertNull(activity.sendDialog.getDialog());
	}

	@Test
	public void messageDialogIsKeptThroughARotationAndSends() throws Exception {
		list.performItemClick(null, 1, 1);
		chooseSender();
		// recreate() rebuilds the activity as a rotation does. The new instance's sendDialog must
		// still hold the message dialog, and the send must go to row 1's MAC.
		controller.recreate();
		WifiListActivity rotated = controller.get();
		shadowOf(rotated.getMainLooper()).idle();
		EditText messaje = (EditText) rotated.sendDialog.getDialog().findViewById(R.id.messajeEdit);
		messaje.setText("Hola Luis, ¿puedo usar tu wifi?");
		enviar(messaje).performClick();
		TestSupport.waitFor(() -> !server.outbox.isEmpty());
		assertEquals("001a2b000002", server.outbox.get(0)[0]);
		assertEquals("pedro.sanz@example.com", server.outbox.get(0)[2]);
	}

	/** Like the phone's, it has no configured networks to give while Wi-Fi is off. */
	@Implements(WifiManager.class)
	public static class ShadowWifiManagerOff extends ShadowWifiManager {
		@Implementation
		@Override
		protected List<WifiConfiguration> getConfiguredNetworks() {
			return isWifiEnabled() ? super.getConfiguredNetworks() : null;
		}
	}

	/** Clicks a row and, with a button's text, that button of the dialog it opens. */
	private AlertDialog click(int position, String button) {
		list.performItemClick(null, position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (button != null) {
			assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs whatever the button posted, such as a toast or a started activity,
			// before the caller checks it.
			shadowOf(activity.getMainLooper()).idle();
		}
		return dialog;
	}

	/** Picks the device's email account in the chooser and returns the message dialog's text field. */
	private EditText chooseSender() {
		shadowOf(activity.getMainLooper()).idle();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The chooser's first item must be the device's email account; picking it opens the
		// message dialog that sendDialog holds.
		assertEquals("pedro.sanz@example.com", chooser.getItems()[0].toString());
		chooser.clickOnItem(0);
		shadowOf(activity.getMainLooper()).idle();
		return (EditText) activity.sendDialog.getDialog().findViewById(R.id.messajeEdit);
	}

	private View enviar(EditText messaje) {
		// Relies on the dialog layout: the message field's parent has a button row as its second
		// child, and enviar is the second child of that row.
		return ((ViewGroup) ((ViewGroup) messaje.getParent()).getChildAt(1)).getChildAt(1);
	}
}
