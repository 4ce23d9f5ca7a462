/* Stand-in for the Tappx ad SDK (an ad service, not rebuilt here): no network, a blank ad at once. */
package com.tappx.ads.util;

public final class Log {
    private static final String TAG = "Tappx";

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void exception(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
    }
}
