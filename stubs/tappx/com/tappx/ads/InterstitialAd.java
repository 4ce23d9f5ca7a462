/* Stand-in for the Tappx ad SDK (an ad service, not rebuilt here): no network, a blank ad at once. */
package com.tappx.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public InterstitialAd(Activity activity, String adUnitId, boolean shortTimeout) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAppEventListener(AppEventListener listener) {
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    public void show() {
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }
}
