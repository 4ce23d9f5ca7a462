/*
 * Scans nearby Wi-Fi networks, asks a server which of their BSSIDs are registered, and lists each
 * network as unregistered (type 1), open (type 2) or registered with an owner email (type 3).
 * onCreate shows a progress dialog, registers WifiReceiver and calls scanWhenConnected, which
 * polls until a network is connected and then starts a scan and WifiListTask. The task's worker
 * thread waits on scanFinished, which the receiver sets after storing the first scan, then posts
 * the address list and builds the adapter from the reply. Tapping a row opens a dialog chosen by
 * type; registered rows lead through SelectEmailDialogFragment to sendDialog, and OnClickEnviar
 * starts SendMessageTask with the shared item and emailSelected.
 */
package com.daltarix.compartirwifi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltarix.compartirwifi.utils.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WifiListActivity extends ListActivity{

	/**
	 * Set in onCreate and set again in scanWhenConnected; the receiver reads scan results through
	 * it.
	 */
	WifiManager mainWifi;
	/**
	 * The receiver instance that onPause unregisters and onResume registers again.
	 */
	WifiReceiver receiverWifi;
	/**
	 * Filled once by WifiReceiver, then read by WifiListTask on its worker thread and in
	 * onPostExecute, where index k of this list becomes index k of the adapter's rows.
	 */
	List<ScanResult> wifiList;

	/**
	 * Replaced by a new builder whenever WifiReceiver stores a scan.
	 */
	StringBuilder sb = new StringBuilder();

	private final Handler handler = new Handler();

	private ProgressDialog progressDialog;

	/**
	 * Volatile because the main thread sets it in WifiReceiver while the WifiListTask worker polls
	 * it; once true, later scan broadcasts are ignored.
	 */
	private volatile boolean scanFinished = false;

	/**
	 * One builder shared by the row dialogs and the send result dialog; each use sets message,
	 * title and buttons again before create().
	 */
	private AlertDialog.Builder builderAlert;

	/**
	 * Sender address picked in SelectEmailDialogFragment; saved with item across a rotation.
	 */
	private String emailSelected = null;

	SendMessageDialogFragment sendDialog;

	/**
	 * Row last tapped; OnClickEnviar reads its address, name and owner email when sending.
	 */
	WifiRow item = null;

	/**
	 * Set only in onDestroy; ends WifiListTask's wait loop and stops both tasks from showing
	 * results.
	 */
	private volatile boolean destroyed = false;

	Utils utils;

	//Security Modes
	public static final String WEP  = "WEP";
	/**
	 * The three markers getScanResultSecurity looks for as substrings of ScanResult.capabilities;
	 * OPEN is returned when none is found.
	 */
	public static final String PSK  = "PSK";
	public static final String EAP  = "EAP";
	public static final String OPEN = "Open";

	View profileView;

	/** Static, like SendMessageDialogFragment, so the system can create it again after a rotation. */
	public static class SelectEmailDialogFragment extends DialogFragment{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Collects each distinct account name that matches the platform email pattern; with no
			// such account the list shown is empty.
			final WifiListActivity activity = (WifiListActivity) getActivity();
			Vector<String> emails = new Vector<String>();
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(activity).getAccounts();
			for (final Account account : accounts) {
				if (emailPattern.matcher(account.name).matches() && !emails.contains(account.name)) {
					emails.add(account.name);
				}
			}

			String[] emailsArray = new String[emails.size()];
			emails.copyInto(emailsArray);

			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.elige_email)
			.setItems(emailsArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					dialog.dismiss();
					// Stores the choice on the activity before showing the message dialog, so
					// OnClickEnviar can use it as the sender.
					activity.emailSelected = emailsArray[which];
					FragmentManager fragmentManager = getFragmentManager();
					activity.sendDialog.show(fragmentManager,"alerta");
				}
			});
			// Create the AlertDialog object and return it
			return builder.create();
		}

	}

	public static class SendMessageDialogFragment extends DialogFragment{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Restored after a rotation, this is the dialog that OnClickEnviar and OnClickAtras read.
			((WifiListActivity) getActivity()).sendDialog = this;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View v = inflater.inflate(R.layout.dialog_send_message, null);

			builder.setView(v).setTitle(R.string.mensaje_a_enviar);
			// Create the AlertDialog object and return it
			return builder.create();
		}

	}

	private class SendMessageTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject finalResult = null;
			final GlobalVars appState = (GlobalVars) getApplicationContext();
			final String url = appState.getUrl()+"nuevoMensajeAux.php";
			try {
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("origin", "compw"));
				nameValuePairs.add(new BasicNameValuePair("plataforma", "and"));
				nameValuePairs.add(new BasicNameValuePair("macaddr",params[0]));
				nameValuePairs.add(new BasicNameValuePair("nombre",params[1]));
				nameValuePairs.add(new BasicNameValuePair("emailFrom",params[2]));
				nameValuePairs.add(new BasicNameValuePair("emailTo",params[3]));
				nameValuePairs.add(new BasicNameValuePair("messaje",params[4]));
				// A null reply or a reply that is not a JSON object both leave the result null.
				final JSONTokener aux = utils.postData(url, nameValuePairs);
				if(aux!=null)
					finalResult = new JSONObject(aux);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return finalResult;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			progressDialog.dismiss();
			// A null result shows nothing; only the dismissed progress dialog marks the end.
			if(result!=null && !destroyed){
				try {
					// The reply's "message" field is shown as the dialog text; a missing field
					// throws JSONException and no dialog appears.
					builderAlert.setMessage(result.getString("message"))
					.setTitle(R.string.Envio_finalizado)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builderAlert.create().show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
		}

	}

	private class WifiListTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Maps a signal level in dBm to a percentage rounded up to the next ten: -65 gives 100-65
		 * = 35, so 40; -100 or lower gives 0 and anything above -10 gives 100.
		 */
		public int getPowerPercentage(int fuerza){
			if(fuerza<=-100){
				return 0;
			}else if((100+fuerza)<=10){
				return 10;
			}else if((100+fuerza)<=20){
				return 20;
			}else if((100+fuerza)<=30){
				return 30;
			}else if((100+fuerza)<=40){
				return 40;
			}else if((100+fuerza)<=50){
				return 50;
			}else if((100+fuerza)<=60){
				return 60;
			}else if((100+fuerza)<=70){
				return 70;
			}else if((100+fuerza)<=80){
				return 80;
			}else if((100+fuerza)<=90){
				return 90;
			}
			return 100;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Blocks this worker thread until WifiReceiver has stored the first scan, or the screen
			// is gone.
			while(!scanFinished && !destroyed){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			JSONObject finalResult = null;
			final GlobalVars appState = (GlobalVars) getApplicationContext();
			final String url = appState.getUrl()+"listaWifisV2.php";
			try {
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("origin", "compw"));
				nameValuePairs.add(new BasicNameValuePair("plataforma", "and"));
				// Every BSSID is followed by '#', so two networks give "A#B#" and an empty scan
				// gives an empty string.
				StringBuffer macList = new StringBuffer();
				for(int k=0;k<wifiList.size();k++){
					macList.append(wifiList.get(k).BSSID);
					macList.append("#");
				}
				nameValuePairs.add(new BasicNameValuePair("macslist",macList.toString()));
				final JSONTokener aux = utils.postData(url, nameValuePairs);
				if(aux!=null)
					finalResult = new JSONObject(aux);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return finalResult;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(JSONObject resp) {
			progressDialog.dismiss();
			try {
				if(resp!=null && !destroyed){
					// Each element of "wifis" is an array: [0] the address as a decimal number,
					// [1] owner email, and [2] to [5] profile fields, with [2] null when there is
					// no profile.
					JSONArray resArray = resp.getJSONArray("wifis");
					// Rows whose BSSID is null or empty are skipped and their slot stays null.
					WifiRow[] values = new WifiRow[wifiList.size()];
					for(int k = 0; k<wifiList.size(); k++){
						int type = 1;
						String email = null;
						String macAddr = wifiList.get(k).BSSID;
						String nombre = wifiList.get(k).SSID;
						if(macAddr!=null && (!macAddr.equals(""))){
							// Separators are removed so the address parses as one hex number; the
							// stripped form is also what the row keeps and what SendMessageTask
							// sends.
							macAddr = macAddr.replaceAll(":", "");
							macAddr = macAddr.replaceAll("\\.", "");
							macAddr = macAddr.replaceAll("-", "");
							// E.g. "00:00:00:00:01:0a" becomes "00000000010a", which is 266 and
							// matches a server entry of "266".
							BigInteger scanAddr = new BigInteger(macAddr, 16);
							int idx = 0;
							boolean found = false;
							// Let's search for the macAddr
							while(!found && idx < resArray.length()){
								BigInteger serverAddr = new BigInteger(resArray.getJSONArray(idx).getString(0));
								if(serverAddr.equals(scanAddr)){
									found = true;
								}else{
									idx++;
								}
							}
							if(found){
								email = resArray.getJSONArray(idx).getString(1);
								type = 3;
							}else{
								// Only networks whose capabilities name none of WEP, PSK or EAP
								// become type 2; others stay type 1.
								String securityType = getScanResultSecurity(wifiList.get(k));
								if(securityType.equals(OPEN)){
									type = 2;
								}
							}
							int percent = getPowerPercentage(wifiList.get(k).level); 
							WifiRow row = new WifiRow(macAddr, nombre, email, percent, type);
							if(found){
								// A null profile lets a tap on the row skip the profile dialog and
								// go straight to choosing an email.
								if(!resArray.getJSONArray(idx).isNull(2)){
									String nombrePerf = resArray.getJSONArray(idx).getString(2);
									String edat = resArray.getJSONArray(idx).getString(3);
									String sexo = resArray.getJSONArray(idx).getString(4);
									String texto = resArray.getJSONArray(idx).getString(5);
									UserProfile userProfile = new UserProfile(email,nombrePerf,edat,sexo,texto);
									row.setUserProfile(userProfile);
								}else{
									row.setUserProfile(null);
								}
							}
							values[k] = row;
						}
					}
					MyWifiAdapter adapter = new MyWifiAdapter(getApplicationContext(),values);
					setListAdapter(adapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show the Up button in the action bar.
		setupActionBar();

		setProgressDialog();       
		setTitle(getResources().getString(R.string.app_name));
		progressDialog.show();
		sendDialog = new SendMessageDialogFragment();
		builderAlert = new AlertDialog.Builder(this);

		utils = new Utils();

		emailSelected = null;
		item = null;
		// After a rotation a restored message dialog still sends to the network chosen before.
		String[] saved = savedInstanceState != null ? savedInstanceState.getStringArray("item") : null;
		if(saved != null){
			// Restored as type 3 with 0 percent; the profile is not restored.
			item = new WifiRow(saved[0], saved[1], saved[2], 0, 3);
			emailSelected = saved[3];
		}

		wifiList = new ArrayList<ScanResult>();

		mainWifi = (WifiManager) getSystemService(WIFI_SERVICE);

		receiverWifi = new WifiReceiver();
		registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		// Wi-Fi is switched on so the scan started in scanWhenConnected can return results.
		if (!mainWifi.isWifiEnabled()) {
			// Without Wi-Fi on, the scan started later would return no results.
			mainWifi.setWifiEnabled(true);
		}   
		scanWhenConnected();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		item = (WifiRow)getListAdapter().getItem(position);
		// Type 1 offers to share the app, type 2 offers to connect, and any other type is a
		// registered network.
		if(item.getType() == 1){
			builderAlert.setMessage(R.string.estamos_empezando)
			.setTitle(R.string.wifi_no_registrada)
			.setPositiveButton(R.string.compartir, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, "Comparte wifi con esta app");
					i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.appURL));
					startActivity(Intent.createChooser(i,getResources().getString(R.string.compartelo)));
				}
			}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builderAlert.create().show();			
		}else if(item.getType() == 2){
			builderAlert.setMessage(R.string.conectawifi)
			.setTitle(R.string.wifi_abierta)
			.setPositiveButton(R.string.conectar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// A null key makes connectToSSID build a configuration with no password.
					connectToSSID(item.getNombre(),null);
				}
			}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builderAlert.create().show();			
		}else{
			final UserProfile user = item.getUserProfile();
			// Without a profile there is nothing to show, so the email choice opens at once.
			if(user == null){
				FragmentManager fragmentManager = getFragmentManager();
				SelectEmailDialogFragment selectDialog = new SelectEmailDialogFragment();
				selectDialog.show(fragmentManager,"alerta");
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);  	
				profileView = getLayoutInflater().inflate(R.layout.dialog_profile, null);
				TextView nameTV, ageTV, sexTV, aboutTV;
				nameTV = (TextView)profileView.findViewById(R.id.nameTextView);
				ageTV = (TextView)profileView.findViewById(R.id.ageTextView);
				sexTV = (TextView)profileView.findViewById(R.id.sexTextView);
				aboutTV = (TextView)profileView.findViewById(R.id.aboutTextView);
				nameTV.setText(user.getName());
				ageTV.setText(user.getAge());
				sexTV.setText(user.getSex());
				aboutTV.setText(user.getAbout());
				builder.setView(profileView)
				.setTitle(R.string.perfil_usuario)
				.setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						FragmentManager fragmentManager = getFragmentManager();
						SelectEmailDialogFragment selectDialog = new SelectEmailDialogFragment();
						selectDialog.show(fragmentManager,"alerta");
						dialog.cancel();
					}
				}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();	
			}
		}
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wifi_list, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Paired with the registration in onResume.
		unregisterReceiver(receiverWifi);
		super.onPause();
	}

	@Override
	protected void onResume() {
		registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(item != null){
			// Only saved once a row has been tapped; the owner and sender email may be null.
			outState.putStringArray("item", new String[]{item.getMacAddr(), item.getNombre(), item.getEmail(), emailSelected});
		}
	}

	/**
	 * A screen that is gone stops waiting for a connection and a scan, and shows no task's result;
	 * a message being sent still goes out.
	 */
	@Override
	protected void onDestroy() {
		// Cancels a pending scanWhenConnected check so it cannot run after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		destroyed = true;
		progressDialog.dismiss();
		super.onDestroy();
	}

	// Receives the scan results and keeps the first set of them
	class WifiReceiver extends BroadcastReceiver{
		// Called when scan results are available
		@Override
		public void onReceive(Context c, Intent intent) {
			// Only the first set of results is kept, so the list sent to the server matches the
			// list that rows are built from.
			if(!scanFinished){
				wifiList.clear();
				sb = new StringBuilder();
				wifiList.addAll(mainWifi.getScanResults());

				// Set after the list is filled; the volatile write lets the worker that sees true
				// also see the full list.
				scanFinished = true;
			}
		}

	}

	public void scanWhenConnected() {
		// The first connection check runs one second after the call.
		handler.postDelayed(new Runnable() {
			public void run() {
				// This runs on the main thread, so while no network is connected it checks again a
				// second later instead of sleeping.
				if(!isConnected(WifiListActivity.this)){
					handler.postDelayed(this, 1000);
					return;
				}
				// The progress dialog switches from waiting for a connection to scanning.
				progressDialog.setTitle(R.string.Escaneando);
				progressDialog.setMessage(getResources().getString(R.string.Escaneando_espere));

				mainWifi = (WifiManager) getSystemService(WIFI_SERVICE);

				receiverWifi = new WifiReceiver();
				registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

				// The task starts at once and waits in its worker for the scan broadcast.
				mainWifi.startScan();
				new WifiListTask().execute("prueba");
			}
		}, 1000);
	}

	/**
	 * Reports any active network in the CONNECTED state, not only Wi-Fi; a missing manager or no
	 * active network gives false.
	 */
	public static boolean isConnected(final Context context) {
		final ConnectivityManager cm 	= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info 			= cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * Non-cancelable spinner, so the user waits until a task's onPostExecute dismisses it.
	 */
	public void setProgressDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(R.string.Conexion_a_internet);
		progressDialog.setMessage(getResources().getString(R.string.esperando_conexion2));
		progressDialog.setCancelable(false);		
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100); 
		progressDialog.setProgress(0);
	}

	public void OnClickAtras(View v){
		sendDialog.dismiss();
	}

	public void OnClickEnviar(View v){
		// Reads the message field from the dialog view created in SendMessageDialogFragment; a
		// missing field counts as empty.
		EditText messajeEdit = (EditText)sendDialog.getDialog().findViewById(R.id.messajeEdit);
		int messajeLength = 0;
		if(messajeEdit!=null){
			messajeLength = messajeEdit.getText().length();
		}
		
		// Accepted lengths are 10 to 250 inclusive; e.g. 9 characters shows the minimum toast with
		// 9 appended.
		if(messajeLength == 0){
			Toast.makeText(this, R.string.escribir_algun, Toast.LENGTH_LONG).show();
		}else if(messajeLength < 10){
			Toast.makeText(this, getString(R.string.caracteres_minimo_sms)+messajeLength, Toast.LENGTH_LONG).show();
		}else if(messajeLength > 250){
			Toast.makeText(this, getString(R.string.caracteres_maximo_sms)+messajeLength, Toast.LENGTH_LONG).show();
		}else{
			sendDialog.dismiss();
			// With no tapped row nothing is sent, though the dialog is already closed.
			if(item!=null){
				// Parameter order must match SendMessageTask: address, name, chosen sender email,
				// owner email, message.
				new SendMessageTask().execute(item.getMacAddr(),item.getNombre(),emailSelected,item.getEmail(),messajeEdit.getText().toString());
			}
		}
	}

	public static String getScanResultSecurity(ScanResult scanResult) {
		final String cap = scanResult.capabilities;
		final String[] securityModes = { WEP, PSK, EAP };

		// Checked from the end, so EAP beats PSK and PSK beats WEP; "[WPA2-PSK-CCMP][ESS]" gives
		// PSK.
		for (int i = securityModes.length - 1; i >= 0; i--) {
			if (cap.contains(securityModes[i])) {
				return securityModes[i];
			}
		}
		return OPEN;
	}

	public void connectToSSID(String ssid, String key)
	{   
		Log.i("wifimaster", "connection to "+ssid);

		WifiConfiguration wc = new WifiConfiguration();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE); 


		// WifiConfiguration expects a plain SSID wrapped in double quotes.
		wc.SSID = "\"" + ssid + "\""; 
		wc.priority = 40;      
		// Every key management, protocol and cipher is allowed so one configuration can match
		// open, WEP and WPA networks.
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);                   
		wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);                    
		wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);                    
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);                     
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);  
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);                   
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);        



		// With a null key these fields become the quoted text "null"; the check below clears them
		// for an open network.
		wc.preSharedKey = "\"" + key + "\"";   
		wc.wepKeys[0] = "\"" + key + "\"";
		wc.wepTxKeyIndex = 0;

		// Sets NONE again and clears both keys, so the configuration carries no password.
		if(key == null ||key.equals("")){
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wc.preSharedKey = null;
			wc.wepKeys[0] = null;
		}
		// addNetwork returns -1 when the configuration is rejected.
		int netId = wifiManager.addNetwork(wc);
		Log.d("WifiPreference", "add Network returned " + netId );
		boolean saved = wifiManager.saveConfiguration();
		Log.d("WifiPreference", "saveConfiguration returned " + saved );
		boolean enabled = false;
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		// The network just added is enabled, or if adding failed the first configured one whose
		// SSID matches; enabled stays false if none matches or Wi-Fi is off (list is null), which
		// shows the not-connected toast.
		for( WifiConfiguration config : list != null ? list : new ArrayList<WifiConfiguration>() ) {
			// Configured SSIDs are stored quoted, so the same quoting is applied before comparing.
			if(config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
				wifiManager.disconnect();
				// Enabling with true disables the other configured networks, and reconnect's
				// result decides which toast appears.
				wifiManager.enableNetwork(netId != -1 ? netId : config.networkId, true);
				enabled = wifiManager.reconnect();               

				break;
			}           
		}
		Log.d("WifiPreference", "enableNetwork returned " + enabled );


		Context c = getApplicationContext();
		if(enabled){
			Toast.makeText(c, c.getString(R.string.conectado), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(c, c.getString(R.string.noconectado), Toast.LENGTH_SHORT).show();
		}
	}  
}
