/* Stand-in for the Tappx ad SDK (an ad service, not rebuilt here): no network, a blank ad at once. */
package com.tappx.ads.exchange;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.tappx.ads.Ad;
import com.tappx.ads.AdListener;
import com.tappx.ads.AdRequest;
import com.tappx.ads.AdSize;
import com.tappx.ads.SwipeableAdListener;

/** The banner: a plain grey block of its AdSize. */
public class TAPPXAdView extends View implements Ad {
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;

    public TAPPXAdView(Activity activity, AdSize adSize, String adUnitID) {
        super(activity);
        this.adSize = adSize;
        setBackgroundColor(Color.GRAY);
    }

    public TAPPXAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAPPXAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec),
                resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    public void resize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setSwipeableEventListener(SwipeableAdListener listener) {
    }
}
