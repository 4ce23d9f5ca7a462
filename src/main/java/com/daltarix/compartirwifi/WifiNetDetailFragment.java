/*
 * Detail pane for one network. It reads the BSSID from the fragment arguments and walks the
 * WifiManager's current scan results. On a match it writes the SSID, the BSSID, the security text
 * from WifiListActivity and the level in dBm into one text view. With no match, the view stays as
 * inflated.
 */
package com.daltarix.compartirwifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the name, address, security and signal of the scanned network whose BSSID is the
 * argument "item_id".
 */
public class WifiNetDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wifinet_detail, container, false);
		String itemId = getArguments().getString("item_id");
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		for (ScanResult result : wifiManager.getScanResults()) {
			// If several results share the BSSID, each one overwrites the text, and the last match
			// is what shows.
			if (result.BSSID.equals(itemId)) {
				((TextView) rootView.findViewById(R.id.wifinet_detail)).setText(result.SSID + "\n"
						+ result.BSSID + "\n" + WifiListActivity.getScanResultSecurity(result) + "\n"
						+ result.level + " dBm");
			}
		}
		return rootView;
	}
}
