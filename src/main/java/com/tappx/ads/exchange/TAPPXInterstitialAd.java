/*
 * Thin subclass of InterstitialAd: its two constructors pass the activity, ad unit id and optional
 * shortTimeout flag straight to the parent, and setAppEventListener only calls the parent's.
 */
package com.tappx.ads.exchange;

import android.app.Activity;

import com.tappx.ads.AppEventListener;
import com.tappx.ads.InterstitialAd;

public class TAPPXInterstitialAd extends InterstitialAd {

    public TAPPXInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public TAPPXInterstitialAd(Activity activity, String adUnitId, boolean shortTimeout) {
        super(activity, adUnitId, shortTimeout);
    }

    @Override
    public void setAppEventListener(AppEventListener listener) {
        super.setAppEventListener(listener);
    }
}
