/*
 * Adapter for the scan list. Every row is inflated fresh from activity_wifi_list, and convertView
 * is never reused. A non-null WifiRow gets a type icon, its name and a signal bar picked from its
 * type and percent. A null item stays blank and isEnabled reports it as not clickable.
 */
package com.daltarix.compartirwifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists the scanned networks: type icon, name and signal bar. A null slot (a scan result without
 * address) is an empty row that can't be clicked.
 */
public class MyWifiAdapter extends ArrayAdapter<WifiRow> {
	/**
	 * Eleven images in steps of ten, picked by percent / 10: 0 to 9 gives per0, 65 gives per60 and
	 * 100 gives per100, so percent must stay within 0 to 100.
	 */
	private static final int[] POWER = { R.drawable.per0, R.drawable.per10, R.drawable.per20,
			R.drawable.per30, R.drawable.per40, R.drawable.per50, R.drawable.per60,
			R.drawable.per70, R.drawable.per80, R.drawable.per90, R.drawable.per100 };
	/**
	 * Picked by type - 1, so types 1, 2 and 3 give protegida, abierta and compartida; any other
	 * type falls outside the array.
	 */
	private static final int[] TYPE = { R.drawable.protegida, R.drawable.abierta, R.drawable.compartida };

	public MyWifiAdapter(Context context, WifiRow[] values) {
		super(context, R.layout.activity_wifi_list, values);
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(getContext()).inflate(R.layout.activity_wifi_list, parent, false);
		WifiRow row = getItem(position);
		if (row != null) {
			((ImageView) rowView.findViewById(R.id.icon)).setImageResource(TYPE[row.getType() - 1]);
			((TextView) rowView.findViewById(R.id.label)).setText(row.getNombre());
			((ImageView) rowView.findViewById(R.id.power)).setImageResource(POWER[row.getPercent() / 10]);
		}
		return rowView;
	}
}
