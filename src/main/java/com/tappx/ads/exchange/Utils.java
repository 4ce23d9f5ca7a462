/*
 * Static helpers that place a banner ad into a RelativeLayout of an activity, or that create an
 * interstitial and show it as soon as it arrives. The four banner variants differ only in the
 * layout rule (top or bottom of the parent) and the auto-hide flag, and all four call
 * BannerConfigureAndShowInRelativeLayout. In auto-hide mode, each ad the new banner receives makes
 * it visible through BannerAutoHide, which schedules a hide twelve seconds later. When the
 * activity itself implements AdListener, the listeners created here forward its events to it.
 */
package com.tappx.ads.exchange;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.tappx.ads.Ad;
import com.tappx.ads.AdListener;
import com.tappx.ads.AdRequest;
import com.tappx.ads.AdSize;

import java.util.Timer;
import java.util.TimerTask;

public class Utils {

    /**
     * 
     * @param	p_activity 			(android.app.Activity)
     * @param	p_layout_id 		(int)
     * @param	p_banner 			(TAPPXAdView)
     * @param	p_key 				(String)
     */
    @SuppressWarnings("WeakerAccess")
    public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtTop(
            final Activity p_activity, int p_layout_id, TAPPXAdView p_banner, final String p_key) {
        // The anonymous subclass with an instance initializer builds full-width, wrap-content
        // params with the top rule already set; the bottom variants do the same with
        // ALIGN_PARENT_BOTTOM.
        return BannerConfigureAndShowInRelativeLayout(p_activity, p_layout_id, p_banner, p_key,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT) {
                    {
                        addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                }, false);
    }

    /**
     * 
     * @param	p_activity 			(android.app.Activity)
     * @param	p_layout_id 		(int)
     * @param	p_banner 			(TAPPXAdView)
     * @param	p_key 				(String)
     */
    @SuppressWarnings("WeakerAccess")
    public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtTopAutoHide(
            final Activity p_activity, int p_layout_id, TAPPXAdView p_banner, final String p_key) {
        // Same top placement as above, but passing true, so the banner starts hidden and appears
        // only for a while after each received ad.
        return BannerConfigureAndShowInRelativeLayout(p_activity, p_layout_id, p_banner, p_key,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT) {
                    {
                        addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                }, true);
    }

    /**
     * 
     * @param	p_activity 			(android.app.Activity)
     * @param	p_layout_id 		(int)
     * @param	p_banner 			(TAPPXAdView)
     * @param	p_key 				(String)
     */
    @SuppressWarnings("WeakerAccess")
    public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtBottom(
            final Activity p_activity, int p_layout_id, TAPPXAdView p_banner,
            final String p_key) {
        return BannerConfigureAndShowInRelativeLayout(p_activity, p_layout_id, p_banner, p_key,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT) {
                    {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                }, false);
    }

    /**
     * 
     * @param	p_activity 			(android.app.Activity)
     * @param	p_layout_id 		(int)
     * @param	p_banner 			(TAPPXAdView)
     * @param	p_key 				(String)
     */
    @SuppressWarnings("WeakerAccess")
    public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtBottomAutoHide(
            final Activity p_activity, int p_layout_id, TAPPXAdView p_banner, final String p_key) {
        return BannerConfigureAndShowInRelativeLayout(p_activity, p_layout_id, p_banner, p_key,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT) {
                    {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                }, true);
    }

    /**
     * 
     * @param	p_activity 					(android.app.Activity)
     * @param	p_layout_id 				(int)
     * @param	p_banner 					(TAPPXAdView)
     * @param	p_key 						(String)
     * @param	p_relative_layout_params 	(android.widget.RelativeLayout.LayoutParams)
     */
    @SuppressWarnings("WeakerAccess")
    public static TAPPXAdView BannerConfigureAndShowInRelativeLayout(
            final Activity p_activity, int p_layout_id, TAPPXAdView p_banner,
            final String p_key, RelativeLayout.LayoutParams p_relative_layout_params, boolean p_auto_hide) {
        // The cast assumes the id names a RelativeLayout; any other view type makes the cast throw
        // ClassCastException, and an id with no view makes the whole method do nothing.
        RelativeLayout layout = (RelativeLayout) p_activity.findViewById(p_layout_id);

        // With no layout found, nothing is created or loaded, and the banner argument is returned
        // as given, which may be null.
        if (layout != null) {
            // Only a null banner is built, configured and attached; an existing banner skips all
            // setup, including params and listener, and just requests another ad below.
            if (p_banner == null) {

                p_banner = new TAPPXAdView(p_activity, AdSize.BANNER, p_key);
                p_banner.setLayoutParams(p_relative_layout_params);

                //Autohide support: an auto-hide banner stays hidden until its first ad
                if (p_auto_hide) {
                    p_banner.setVisibility(View.GONE);
                }


                // The listener installed depends on two things: whether the activity implements
                // AdListener, and whether auto-hide is on. A non-auto-hide banner in an activity
                // that is not an AdListener gets no listener at all.
                if (p_activity instanceof AdListener) {
                    if (!p_auto_hide) {
                        p_banner.setAdListener((AdListener) p_activity);
                    } else {
                        // Final copies let the anonymous listener capture the activity and the new
                        // banner, since p_banner is reassigned above and so cannot be captured
                        // itself.
                        final Activity activity = p_activity;
                        final TAPPXAdView banner = p_banner;

                        p_banner.setAdListener(new AdListener() {

                            public void onDismissScreen(Ad arg0) {
                                ((AdListener) activity).onDismissScreen(arg0);
                            }

                            public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
                                ((AdListener) activity).onFailedToReceiveAd(arg0, arg1);
                            }

                            public void onLeaveApplication(Ad arg0) {
                                ((AdListener) activity).onLeaveApplication(arg0);
                            }

                            public void onPresentScreen(Ad arg0) {
                                ((AdListener) activity).onPresentScreen(arg0);
                            }

                            // Forward the event first, then show the banner and restart its hide
                            // timer.
                            public void onReceiveAd(Ad arg0) {
                                ((AdListener) activity).onReceiveAd(arg0);

                                //Autohide support
                                BannerAutoHide(activity, banner);
                            }
                        });
                    }
                }
                //Autohide support
                else if (p_auto_hide) {
                    final Activity activity = p_activity;
                    final TAPPXAdView banner = p_banner;

                    p_banner.setAdListener(new AdListener() {

                        // With no activity to forward to, only onReceiveAd does anything; the
                        // other callbacks are left empty.
                        public void onDismissScreen(Ad arg0) {
                            //Auto hide... keep it hidden
                        }

                        public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
                        }

                        public void onLeaveApplication(Ad arg0) {
                        }

                        public void onPresentScreen(Ad arg0) {
                        }

                        public void onReceiveAd(Ad arg0) {

                            //Autohide support
                            BannerAutoHide(activity, banner);
                        }
                    });
                }

                // Attaching happens only for a banner created here, while the load request below
                // runs for both new and passed-in banners.
                layout.addView(p_banner);
            }

            p_banner.loadAd(new AdRequest());
        }

        return p_banner;
    }

    /**
     * Shows the banner and hides it again after a fixed delay. Each received ad starts its own
     * timer and cancels the banner's earlier one, so an older timer can't hide a newer ad early.
     */
    private static void BannerAutoHide(final Activity activity, final TAPPXAdView banner) {
        //Activate and launch timer to hide it again after a certain time
        banner.setVisibility(View.VISIBLE);

        // The no-argument Handler binds to the Looper of the thread calling BannerAutoHide, so the
        // hide runs on that thread rather than on the Timer's background thread.
        final Handler handlerBannerHide = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (banner != null) {
                    banner.setVisibility(View.GONE);
                }
            }
        };

        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (handlerBannerHide != null) {
                    handlerBannerHide.sendEmptyMessage(0);
                }
                // Its one task done, the timer ends its thread.
                timer.cancel();
            }
        };

        // The banner's view tag is the only place the previous timer is kept, so any other code
        // that sets a tag on this banner would stop this cancel from finding it.
        if (banner.getTag() instanceof Timer) {
            ((Timer) banner.getTag()).cancel();
        }
        banner.setTag(timer);
        // 12 * 1000 is 12000 milliseconds: an ad received at t = 0 is hidden at about t = 12 s,
        // unless another ad arrives first and restarts the countdown.
        timer.schedule(task, 12 * 1000);
    }

    /**
     * Creates an interstitial, installs a listener that shows it once an ad is received, and
     * requests the load; the method returns right after that request, and showing happens only
     * from onReceiveAd.
     */
    public static TAPPXInterstitialAd InterstitialConfigureAndShow(Activity p_activity, String p_key) {
        final Activity activity = p_activity;

        // Declared final so that both anonymous listeners can call show on it.
        final TAPPXInterstitialAd adInterstitial;

        adInterstitial = new TAPPXInterstitialAd(p_activity, p_key);

        // The two branches differ only in forwarding: an AdListener activity receives every event
        // before the show, otherwise every event except onReceiveAd is ignored.
        if (p_activity instanceof AdListener) {
            adInterstitial.setAdListener(new AdListener() {
                public void onDismissScreen(Ad arg0) {
                    ((AdListener) activity).onDismissScreen(arg0);
                }

                public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
                    ((AdListener) activity).onFailedToReceiveAd(arg0, arg1);
                }

                public void onLeaveApplication(Ad arg0) {
                    ((AdListener) activity).onLeaveApplication(arg0);
                }

                public void onPresentScreen(Ad arg0) {
                    ((AdListener) activity).onPresentScreen(arg0);
                }

                public void onReceiveAd(Ad arg0) {
                    ((AdListener) activity).onReceiveAd(arg0);

                    //onReceiveAd -> Show
                    adInterstitial.show();
                }
            });
        } else {
            adInterstitial.setAdListener(new AdListener() {
                public void onDismissScreen(Ad arg0) {
                }

                public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
                }

                public void onLeaveApplication(Ad arg0) {
                }

                public void onPresentScreen(Ad arg0) {
                }

                public void onReceiveAd(Ad arg0) {

                    //onReceiveAd -> Show
                    adInterstitial.show();
                }
            });
        }

        // The listener is set before loadAd so it is in place for any callback the load triggers.
        adInterstitial.loadAd(new AdRequest());

        return adInterstitial;
    }
}
