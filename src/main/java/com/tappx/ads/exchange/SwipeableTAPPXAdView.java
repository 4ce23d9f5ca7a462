package com.tappx.ads.exchange;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tappx.ads.AdSize;
import com.tappx.ads.SwipeableAdListener;

/**
 * Version of the TAPPXAdView class that supports swipe events.
 */
public class SwipeableTAPPXAdView extends TAPPXAdView {


    public SwipeableTAPPXAdView(Activity activity, AdSize adSize, String adUnitID) {
        super(activity, adSize, adUnitID);
    }

    public SwipeableTAPPXAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeableTAPPXAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Special method to allow for listening to swipeable events.
     */
    @Override
    public void setSwipeableEventListener(SwipeableAdListener listener) {
        super.setSwipeableEventListener(listener);
    }

    /**
     * Resizes the view and, when the swipe controller is enabled, passes the new size on to it.
     */
    @Override
    public void resize(AdSize aAdSize) {
        super.resize(aAdSize);
        // Bounds are pushed only while the shared swipe controller's config is enabled. The first
        // two arguments are always -1; only width and height come from the new size.
        if (SwipeController.getInstance().settings.getConfig().isEnabled()) {
            SwipeController.setBounds(-1, -1, aAdSize.getWidth(), aAdSize.getHeight());
        }
    }
}
