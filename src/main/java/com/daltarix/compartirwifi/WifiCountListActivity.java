/*
 * Lists how many shared networks each country has, with each country's share of the total as a
 * percentage. onCreate opens a progress dialog and starts CountWifisTask, which posts to
 * "countWifisGroup.php". Its onPostExecute turns the reply into WifiCountRow items and hands them
 * to MyWifiCountListAdapter, unless onDestroy has set the shared destroyed flag. connectToSSID
 * adds a network configuration that accepts any security type and reconnects to it.
 * SelectEmailDialogFragment records a chosen device account email in emailSelected and then opens
 * sendDialog, which shows SendMessageDialogFragment's message layout.
 */
package com.daltarix.compartirwifi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.Toast;

import com.daltarix.compartirwifi.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WifiCountListActivity extends ListActivity {
	public static final String OPEN = "Open";
	public static final String PSK="PSK";
	public static final String EAP="EAP";
	public static final String WEP="WEP";


	List<ScanResult> wifiList;
	StringBuilder sb = new StringBuilder();
	private final Handler handler = new Handler();
	private boolean scanFinished=false;
	private ProgressDialog progressDialog;
	SendMessageDialogFragment sendDialog;
	/**
	 * Stays null until an address is picked in SelectEmailDialogFragment.
	 */
	private String emailSelected=null;
	
	WifiCountRow item=null;
	Utils utils;
	private AlertDialog.Builder builderAlert;
	View profileView;
	/**
	 * Set in onDestroy and checked in onPostExecute, so a closed screen gets no adapter.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setupActionBar();

		setProgressDialog();
		setTitle(getResources().getString(R.string.app_name));
		utils=new Utils();
		item=null;

		progressDialog.show();
		CountWifisTask task = new CountWifisTask();
		// doInBackground never reads its arguments, so this string has no effect.
		task.execute("prueba");
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	
	private void setupActionBar() {
			getActionBar().setDisplayHomeAsUpEnabled(true);
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wifi_list, menu);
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
			ret=super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	/**
	 * A screen that is gone shows no count: its dialog is closed and the list is not set.
	 */
	@Override
	protected void onDestroy(){
		destroyed=true;
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	public void setProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(R.string.espere);
		progressDialog
				.setMessage(getResources().getString(R.string.calculandowifis));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
	}

	/**
	 * Adds one configuration, saves it, finds a saved entry with the same SSID, then disconnects,
	 * enables and reconnects. The toast reports what reconnect() returned, which is whether the
	 * request was accepted, not whether the network was joined.
	 */
	public void connectToSSID(String ssid, String key) {


		Log.i("wifimaster", "connection to " + ssid);

		WifiConfiguration config = new WifiConfiguration();
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		int netId;

		// Allow every protocol, cipher and key type so one configuration fits open, WEP and WPA networks
		config.SSID = "\"" + ssid + "\"";
		config.priority = 40;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		config.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedKeyManagement
				.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		// The same key is set both as a WEP key and as the WPA passphrase, so whichever security
		// the network uses can find it. If key is null, this produces the text "null" in quotes,
		// which the check below clears for an open network.
		config.wepKeys[0] = "\"" + key + "\"";
		config.wepTxKeyIndex = 0;
		config.preSharedKey = "\"" + key + "\"";

		// KeyMgmt.NONE is already set above, so only the keys change here. WPA key management also
		// stays enabled.
		if (key == null || key.equals("")) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepKeys[0] = null;
			config.preSharedKey = null;
		}

		// addNetwork returns -1 on failure; the loop below falls back to the matching saved
		// entry's id in that case.
		netId = wifiManager.addNetwork(config);
		Log.d("WifiPreference", "add Network returned " + netId);

		boolean saved = wifiManager.saveConfiguration();
		Log.d("WifiPreference", "saveConfiguration returned " + saved);

		List<WifiConfiguration> currentNetworks = wifiManager
				.getConfiguredNetworks();
		WifiConfiguration conf = null;
		boolean enabled = false;

		// Once a saved network matches the SSID, the config just added is enabled, or if adding
		// failed the earliest match. With Wi-Fi off the list is null and nothing is enabled.
		Iterator<WifiConfiguration> iterator = (currentNetworks != null ? currentNetworks
				: new ArrayList<WifiConfiguration>()).iterator();

		while (iterator.hasNext()) {
			conf = iterator.next();
			// Saved SSIDs are stored in quotes, so the comparison uses the quoted form: ssid Casa
			// matches the stored "\"Casa\"".
			if (conf.SSID != null && conf.SSID.equals("\"" + ssid + "\"")) {
				wifiManager.disconnect();
				// Passing true asks the system to connect to this network and disables the other
				// saved networks.
				wifiManager.enableNetwork(netId != -1 ? netId : conf.networkId, true);

				enabled = wifiManager.reconnect();
				break;
			}
		}
		Log.d("WifiPreference", "enableNetwork returned " + enabled);

		Context context = getApplicationContext();

		if (enabled) {
			Toast.makeText(context, context.getString(R.string.conectado), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getString(R.string.noconectado), Toast.LENGTH_SHORT).show();
		}
	}
	
		private class CountWifisTask extends AsyncTask<String, Void, JSONObject>{
				/**
				 * Sends only the two fixed pairs, so every request asks for the same grouping.
				 */
				protected JSONObject doInBackground(String... args) {
					
					GlobalVars appState = (GlobalVars) getApplicationContext();
					String url=appState.getUrl()+"countWifisGroup.php";
					JSONObject finalResult=null;
					try{
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						
						nameValuePairs.add(new BasicNameValuePair("origin", "compw"));
				     	nameValuePairs.add(new BasicNameValuePair("plataforma", "and"));
				     	
				     	JSONTokener jT=utils.postData(url, nameValuePairs);
						
						if(jT!=null){
							finalResult=new JSONObject(jT);
						}
						
					}catch(JSONException e){
						e.printStackTrace();
					}
					return finalResult;
				}
			 
			protected void onPreExecute(){
			}
			 
			protected void onProgressUpdate(Void... values){
			}
			 
			protected void onPostExecute(JSONObject result){
				progressDialog.dismiss();
				
				try{
				if(result!=null && !destroyed){
					// Expects "wifis" to be an array of [country, count] pairs. A missing key
					// throws JSONException, which is caught below, and the list is left without an
					// adapter.
					JSONArray resArray=result.getJSONArray("wifis");
					WifiCountRow[] values=new WifiCountRow[resArray.length()];
					int total=0;
					for(int i=0;i<resArray.length();i++){
						String pais=resArray.getJSONArray(i).getString(0);
						String wCount=resArray.getJSONArray(i).getString(1);
						// Networks without a country are grouped together
						if("".equals(pais)){
							pais="OTR";
						}
						// The full sum has to be known before any percentage, so percentages are
						// worked out in a second pass.
						total+=Integer.parseInt(wCount);
						values[i]=new WifiCountRow(pais,wCount,0);
					}
					for(int i=0;i<values.length;i++){
						int wC=Integer.parseInt(values[i].getCount());
						// The float result is truncated: counts 1, 1, 1 give a total of 3 and 33
						// each, which adds up to 99. If every count is 0, 0f/0 is NaN and the cast
						// yields 0.
						int percent=(int)((wC*100f)/total);
						System.out.println("percent:"+percent);
						values[i].setPercent(percent);
					}
					
					
					
					MyWifiCountListAdapter adapter = new MyWifiCountListAdapter(getApplicationContext(),values);
					setListAdapter(adapter);
				}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

		}
	
	/**
	 * Not static, so it can write emailSelected and reach sendDialog of the enclosing activity;
	 * the annotation silences the lint check against such fragments.
	 */
	@SuppressLint("ValidFragment")
	public class SelectEmailDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Vector<String> emails=new Vector<String>();
			// Only account names that match the email pattern are kept, in account order, and the
			// contains check drops duplicates.
			Account[] accounts = AccountManager.get(getBaseContext()).getAccounts();
			for (Account account : accounts) {
			  if (emailPattern.matcher(account.name).matches()) {
			    if(!emails.contains(account.name)){
			    	emails.add(account.name);
			    }
			  }
			  
			}
			String[] emailsArray=new String[emails.size()];
			emails.copyInto(emailsArray);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.elige_email)
	        	   .setItems(emailsArray, new DialogInterface.OnClickListener() {
	        	       public void onClick(DialogInterface dialog, int which) {
	        	    	   dialog.dismiss();
	        	    	   // which indexes the same array that was shown, so the chosen label is
	        	    	   // the stored address.
	        	    	   emailSelected=emailsArray[which];
	        	    	   FragmentManager fragmentManager = getFragmentManager();
	        	    	   sendDialog.show(fragmentManager, "alerta");
	        	    	   
	        	    	   
	        	       }
	        	});
			
						
			return builder.create();
		}
	}
	
	@SuppressLint("ValidFragment")
	public class SendMessageDialogFragment extends DialogFragment {

		/**
		 * No buttons are set; the dialog holds only the inflated view and a title.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
		    LayoutInflater inflater = getActivity().getLayoutInflater();

		    // A null parent is passed because the view is placed by the dialog, not attached to an
		    // existing layout.
		    builder.setView(inflater.inflate(R.layout.dialog_send_message, null))
			.setTitle(R.string.mensaje_a_enviar);
			return builder.create();
		}
	}
	
}
