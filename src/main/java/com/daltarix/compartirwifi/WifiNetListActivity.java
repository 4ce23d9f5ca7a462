/*
 * Lists the last scan's networks by SSID. The scan list fetched once in onCreate is kept, so a
 * clicked position maps back to the same result, whose BSSID goes to the detail screen as item_id.
 */
package com.daltarix.compartirwifi;

import android.app.ListActivity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the networks of the last scan by name; a click opens that network's detail.
 */
public class WifiNetListActivity extends ListActivity {
	/**
	 * Same order as the adapter's names, so list position i is index i here; it is not refreshed
	 * after onCreate.
	 */
	List<ScanResult> wifiList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wifiList = ((WifiManager) getSystemService(WIFI_SERVICE)).getScanResults();
		List<String> names = new ArrayList<String>();
		for (ScanResult result : wifiList) {
			names.add(result.SSID);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent detail = new Intent(this, WifiNetDetailActivity.class);
		detail.putExtra("item_id", wifiList.get(position).BSSID);
		startActivity(detail);
	}
}
