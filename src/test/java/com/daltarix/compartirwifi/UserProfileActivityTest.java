/*
 * Robolectric tests of the profile form. Before each test a stub server starts with one registered
 * network, and it stops after. The tests check that bad input is refused with an alert and nothing
 * posted, and that a valid form is stored, listed and shown again on reopening. They also check
 * that closing mid-upload still saves but shows nothing, and that a missing email shows the
 * server's reason.
 */
package com.daltarix.compartirwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.daltarix.compartirwifi.utils.Utils;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
	static final String EMAIL = "ana.garcia@example.com";
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer("00:1A:2B:00:00:01 " + EMAIL + " ES");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void shortNameOrEmptyAgeIsRefusedAndNothingIsPosted() throws Exception {
		ActivityController<UserProfileActivity> controller = open(EMAIL);
		UserProfileActivity activity = controller.get();
		// Each case holds name, age and the expected alert: a too-short name must give novacio,
		// and an empty age must give noedat.
		String[][] forms = { { "Ana", "34", activity.getString(R.string.novacio) },
				{ "Ana Garcia", "", activity.getString(R.string.noedat) } };
		for (String[] form : forms) {
			fill(activity, form[0], form[1], "");
			shadowOf(activity.getMainLooper()).idle();
			assertEquals(form[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// Gives a stray background post time to reach the server before checking that none
		// arrived.
		Thread.sleep(300);
		assertTrue(server.profiles.isEmpty());

		// Rotated, the screen shows its alert again.
		controller.recreate();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void validFormIsSavedOnTheServerAndShownAgain() throws Exception {
		UserProfileActivity activity = open(EMAIL).get();
		((Spinner) activity.findViewById(R.id.sexSpinner)).setSelection(1);
		// The spinner was set to position 1 just above; the server is expected to store that
		// choice as Mujer.
		fill(activity, "Ana Garcia", "34", "Me gusta compartir");
		String saved = activity.getString(R.string.perfil_guardado);
		// The save is awaited by pumping the main looper until the latest alert reads
		// perfil_guardado.
		TestSupport.waitFor(() -> saved.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(Arrays.asList("Ana Garcia", "34", "Mujer", "Me gusta compartir"), Arrays.asList(server.profiles.get(EMAIL)));
		// Cross-checks through the listing endpoint with the same helper. macslist holds
		// lower-case MACs, each ending in #, and field 2 of the first wifis entry must be the
		// saved name.
		JSONArray listed = new JSONObject(new Utils().postData(((GlobalVars) activity.getApplication()).getUrl() + "listaWifisV2.php",
				Arrays.<NameValuePair>asList(new BasicNameValuePair("macslist", "00:1a:2b:00:00:01#")))).getJSONArray("wifis");
		assertEquals("Ana Garcia", listed.getJSONArray(0).getString(2));

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the saved alert must finish the activity.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// A fresh activity for the same email must load the stored profile back into every field.
		UserProfileActivity again = open(EMAIL).get();
		assertEquals("Ana Garcia", ((EditText) again.findViewById(R.id.nameEdit)).getText().toString());
		assertEquals("34", ((EditText) again.findViewById(R.id.ageEdit)).getText().toString());
		assertEquals("Me gusta compartir", ((EditText) again.findViewById(R.id.aboutYouEdit)).getText().toString());
		assertEquals("Mujer", ((Spinner) again.findViewById(R.id.sexSpinner)).getSelectedItem());
	}

	@Test
	public void screenClosedDuringTheUploadShowsNoResultButTheProfileIsSaved() throws Exception {
		ActivityController<UserProfileActivity> controller = open(EMAIL);
		synchronized (server) { // the reply is held back until the screen is closed
			fill(controller.get(), "Ana Garcia", "34", "");
			controller.pause().stop().destroy();
		}
		// Once the server has the profile, the short sleep and the idle let any late callback run,
		// and no alert may show for the destroyed screen.
		TestSupport.waitFor(() -> server.profiles.containsKey(EMAIL));
		Thread.sleep(300);
		shadowOf(controller.get().getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void formWithoutEmailShowsTheServerReason() throws Exception {
		// A null email extra still posts, and the alert must show the server's refusal text
		// unchanged.
		UserProfileActivity activity = open(null).get();
		fill(activity, "Ana Garcia", "34", "");
		TestSupport.waitFor(() -> "Falta el email del perfil".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertTrue(server.profiles.isEmpty());
	}

	/**
	 * setup() takes the activity through create, start and resume, with email as its only extra,
	 * even when it is null.
	 */
	private ActivityController<UserProfileActivity> open(String email) {
		Intent intent = new Intent().putExtra("email", email);
		return Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
	}

	/** Fills the form and clicks its button. */
	private void fill(UserProfileActivity activity, String name, String age, String about) {
		EditText nameEdit = (EditText) activity.findViewById(R.id.nameEdit);
		nameEdit.setText(name);
		((EditText) activity.findViewById(R.id.ageEdit)).setText(age);
		((EditText) activity.findViewById(R.id.aboutYouEdit)).setText(about);
		// Relies on the layout: the submit button is the last child of the layout that holds the
		// name field.
		LinearLayout form = (LinearLayout) nameEdit.getParent();
		form.getChildAt(form.getChildCount() - 1).performClick();
	}
}
