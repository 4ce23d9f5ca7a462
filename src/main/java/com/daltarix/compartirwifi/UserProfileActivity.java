/*
 * Lets the user edit the profile for the email passed in the launching intent. The fields are
 * prefilled from this activity's private preferences. On OK, the name and age are checked. If both
 * pass, a blocking progress dialog opens and NewUserTask saves the five values locally and posts
 * them to "nuevoPerfil.php" under the application's base URL. onPostExecute closes the progress
 * dialog and, unless onDestroy has already set the shared destroyed flag, shows an alert chosen by
 * the reply's "insert1" field.
 */
package com.daltarix.compartirwifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.daltarix.compartirwifi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserProfileActivity extends Activity {
	/**
	 * Comes from the intent extra "email" and travels as args[0] to NewUserTask; if the extra is
	 * absent, string concatenation puts the text "null" in the title.
	 */
	private String email;
	Utils utils;
	private ProgressDialog progressDialog;
	/**
	 * One builder serves both result alerts; each use sets the message, title and positive button
	 * again before create(), so nothing from an earlier reply carries over.
	 */
	private AlertDialog.Builder builderAlert;
	/**
	 * Written in onDestroy and read in onPostExecute; both run on the main thread.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		
		this.email = getIntent().getStringExtra("email");
		setTitle(getResources().getString(R.string.perfil_usuario)+":"+this.email);
		
		Spinner spinner = (Spinner) findViewById(R.id.sexSpinner);
		String[] spinnerArray = { getResources().getString(R.string.hombre), getResources().getString(R.string.mujer) };
		ArrayAdapter<String> spinnerArrayAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
		spinner.setAdapter(spinnerArrayAdapter);
		// getPreferences is private to this activity. These keys are written by NewUserTask after
		// a submit, so the first visit shows empty fields and the first sex option.
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		// getPosition returns -1 when the stored text is not one of the two labels, and Math.max
		// turns that into 0. The stored value is the localized label that was shown, so text saved
		// under another language also falls back to index 0.
		spinner.setSelection(Math.max(0, spinnerArrayAdapter.getPosition(sharedPref.getString("sexo", ""))));
		EditText name=(EditText)findViewById(R.id.nameEdit);
		EditText age=(EditText)findViewById(R.id.ageEdit);
		EditText aboutYou=(EditText)findViewById(R.id.aboutYouEdit);
		name.setText(sharedPref.getString("nombre", ""));
		age.setText(sharedPref.getString("edat", ""));
		aboutYou.setText(sharedPref.getString("sobre", ""));
		utils=new Utils();
		// Must run here, because onOkClick shows this dialog and onDestroy dismisses it.
		this.setProgressDialog();
		builderAlert=new AlertDialog.Builder(this);
		setupActionBar();
	}

	private void setupActionBar() {
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_profile, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			ret=true;
			break;
		default:
			ret= super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	/**
	 * Both checks run on every click, so one click can queue both alerts, each under the tag
	 * "tagAlerta".
	 */
	public void onOkClick(View v) {
		boolean todoOk = true;
		Spinner sexo = (Spinner) findViewById(R.id.sexSpinner);
		EditText name = (EditText) findViewById(R.id.nameEdit);
		EditText age = (EditText) findViewById(R.id.ageEdit);
		EditText aboutYou = (EditText) findViewById(R.id.aboutYouEdit);

		// The name needs at least five characters: "Ana" (3) is rejected and "Maria" (5) passes.
		if (name == null || name.getText().equals("") || name.getText().length() < 5) {
				FragmentManager fragmentManager = getFragmentManager();
				DialogoAlertaNombre alerta = new DialogoAlertaNombre();
				alerta.show(fragmentManager, "tagAlerta");
				todoOk = false;
		}
		// The age needs only one character, and its content is never checked as a number, so "abc"
		// passes.
		if (age == null || age.getText().equals("") || age.getText().length() < 1) {
			FragmentManager fragmentManager = getFragmentManager();
			DialogoAlertaEdat alerta = new DialogoAlertaEdat();
			alerta.show(fragmentManager, "tagAlerta");
			todoOk = false;
		}
		
		if (todoOk) {
			// The dialog cannot be cancelled, so it blocks further clicks until onPostExecute
			// dismisses it.
			progressDialog.show();
			String sex = sexo.getSelectedItem().toString();
			String nombre = name.getText().toString();
			String edad = age.getText().toString();
			String sobre = aboutYou.getText().toString();

			NewUserTask task = new NewUserTask();
			// The order matters, because doInBackground reads args[0] to args[4] by position:
			// email, name, sex, age, about.
			task.execute(this.email, nombre, sex, edad, sobre);
		}
	}
	
	/**
	 * A screen that is gone shows no result: the upload goes on, but its alert is not shown.
	 */
	@Override
	protected void onDestroy() {
		destroyed = true;
		progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * The spinner is indeterminate, so the max and progress values set here are not drawn.
	 */
	public void setProgressDialog() {		        
        progressDialog = new ProgressDialog(this); 
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
        progressDialog.setTitle(R.string.registro);
        progressDialog.setMessage(getResources().getString(R.string.realizando_registro));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);		        
    }
	
	/**
	 * Static, so the system can create it again when the screen is rotated.
	 */
	public static class DialogoAlertaNombre extends DialogFragment {

		/**
		 * The OK button only cancels the dialog; the form keeps what was typed.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());


			builder.setMessage(getResources().getString(R.string.novacio))
					.setTitle(R.string.atencion)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			return builder.create();
		}
	}
	
	/**
	 * Built like the name alert, but with the age message.
	 */
	public static class DialogoAlertaEdat extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());

			builder.setMessage(getResources().getString(R.string.noedat))
					.setTitle(R.string.atencion)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			return builder.create();
		}
	}
	
	private class NewUserTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * The values go into preferences before the post, so the next visit is prefilled even when
		 * the upload fails. commit() writes synchronously, which is acceptable on this background
		 * thread.
		 */
		protected JSONObject doInBackground(String... args) {
			GlobalVars appState = (GlobalVars) getApplicationContext();
			String url = appState.getUrl() + "nuevoPerfil.php";
			JSONObject finalResult = null;
			try {
				SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("email", args[0]);
				editor.putString("nombre", args[1]);
				editor.putString("sexo", args[2]);
				editor.putString("edat", args[3]);
				editor.putString("sobre", args[4]);
				editor.commit();
				// The capacity of 1 is only a starting size; the list grows to seven pairs, two of
				// them fixed ("origin", "plataforma").
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("origin", "compw"));
				nameValuePairs.add(new BasicNameValuePair("email", args[0]));
				nameValuePairs.add(new BasicNameValuePair("plataforma", "and"));
				nameValuePairs.add(new BasicNameValuePair("nombre", args[1]));
				nameValuePairs.add(new BasicNameValuePair("sexo", args[2]));
				nameValuePairs.add(new BasicNameValuePair("edat", args[3]));
				nameValuePairs.add(new BasicNameValuePair("sobre", args[4]));
				// A null tokener, or a reply that is not a JSON object, leaves finalResult null,
				// and onPostExecute then shows no alert.
				JSONTokener jT = utils.postData(url, nameValuePairs);
				if (jT != null) {
					finalResult = new JSONObject(jT);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return finalResult;
		}

		protected void onPreExecute() {
		}

		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(JSONObject result) {
			// Dismissed before any check, so a null result or a closed screen still clears the
			// spinner.
			progressDialog.dismiss();

			if (result != null && !destroyed) {
				try {
					// get() throws if "insert1" is missing; the catch below prints it and no alert
					// appears. Comparing from the literal means a non-string value simply takes
					// the else branch.
					if ("ok".equals(result.get("insert1"))) {
						builderAlert.setMessage(
								getResources().getString(R.string.perfil_guardado))
								.setTitle(R.string.registro_correcto)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog,
													int id) {
												dialog.cancel();
												// The screen closes only after the success alert is
												// acknowledged.
												UserProfileActivity.this.finish();
											}
										});
						builderAlert.create().show();
					} else {
						// Any value other than "ok" is shown as it arrives; "" + turns a number or
						// other non-string into text. The screen stays open so the form can be
						// sent again.
						builderAlert.setMessage("" + result.get("insert1"))
								.setTitle(R.string.atencion)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						builderAlert.create().show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}
}
