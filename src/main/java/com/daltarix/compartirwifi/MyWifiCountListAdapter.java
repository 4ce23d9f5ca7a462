/*
 * Adapter for the per-country counts. Each row is inflated fresh, shows the country in pais and
 * shows count followed by the percent in parentheses, so count 3 with percent 60 reads "3 (60%)".
 * Every item must be non-null.
 */
package com.daltarix.compartirwifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Lists each country with its count of shared networks and its percent of the total.
 */
public class MyWifiCountListAdapter extends ArrayAdapter<WifiCountRow> {

	public MyWifiCountListAdapter(Context context, WifiCountRow[] values) {
		super(context, R.layout.activity_wifi_count_list, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(getContext()).inflate(R.layout.activity_wifi_count_list, parent, false);
		WifiCountRow row = getItem(position);
		((TextView) rowView.findViewById(R.id.pais)).setText(row.getPais());
		((TextView) rowView.findViewById(R.id.label)).setText(row.getCount() + " (" + row.getPercent() + "%)");
		return rowView;
	}
}
