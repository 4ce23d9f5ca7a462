package com.daltarix.compartirwifi;

import android.app.Application;

/**
 * Application state shared by every screen: the base URL of the server, kept in the string
 * resource "url".
 */
public class GlobalVars extends Application {

	/**
	 * Callers append a script name straight to this, as in getUrl() + "listaWifisV2.php".
	 */
	public String getUrl() {
		return getString(R.string.url);
	}
}
