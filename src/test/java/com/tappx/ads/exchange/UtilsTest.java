package com.tappx.ads.exchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltarix.compartirwifi.MainActivity;
import com.daltarix.compartirwifi.R;
import com.tappx.ads.Ad;
import com.tappx.ads.AdListener;
import com.tappx.ads.AdRequest;
import com.tappx.ads.AdSize;
import com.tappx.ads.internal.AdException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/** An activity that is an AdListener, with a RelativeLayout as its content. */
	public static class ListenerActivity extends Activity implements AdListener {
		final List<String> events = new ArrayList<String>();
		RelativeLayout layout;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			layout = new RelativeLayout(this);
			layout.setId(R.id.tappaxLayout);
			setContentView(layout);
		}

		public void onDismissScreen(Ad ad) {
			events.add("dismiss");
		}

		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			events.add("failed");
		}

		public void onLeaveApplication(Ad ad) {
			events.add("leave");
		}

		public void onPresentScreen(Ad ad) {
			events.add("present");
		}

		public void onReceiveAd(Ad ad) {
			events.add("receive");
		}
	}

	@Test
	public void bannerIsAddedOnceAndLoadedForItsListener() {
		ListenerActivity activity = Robolectric.setupActivity(ListenerActivity.class);
		TAPPXAdView banner = Utils.BannerConfigureAndShowInRelativeLayoutAtTop(activity, R.id.tappaxLayout, null, "key");
		assertEquals(1, activity.layout.getChildCount());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(RelativeLayout.TRUE,
				((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertSame(banner, Utils.BannerConfigureAndShowInRelativeLayoutAtTop(activity, R.id.tappaxLayout, banner, "key"));
		assertEquals(1, activity.layout.getChildCount());
		assertEquals(Arrays.asList("receive", "receive"), activity.events);
	}

	@Test
	public void autoHideBannerShowsOnAnAdAndHidesTwelveSecondsLater() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		TAPPXAdView banner = Utils.BannerConfigureAndShowInRelativeLayoutAtBottomAutoHide(activity, R.id.tappaxLayout, null, "key");
		assertEquals(View.VISIBLE, banner.getVisibility());
		Thread.sleep(11000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		for (Thread timer : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(timer) && timer.getName().startsWith("Timer-")) {
				timer.join(1000);
				assertFalse(timer.isAlive());
			}
		}
	}

	@Test
	public void interstitialIsShownWhenItsAdArrives() {
		ListenerActivity activity = Robolectric.setupActivity(ListenerActivity.class);
		Utils.InterstitialConfigureAndShow(activity, "key");
		assertEquals(Arrays.asList("receive", "present"), activity.events);
	}

	@Test
	public void resizePushesBoundsOnlyWhileSwipeIsEnabled() {
		Activity activity = Robolectric.setupActivity(ListenerActivity.class);
		SwipeableTAPPXAdView view = new SwipeableTAPPXAdView(activity, AdSize.BANNER, "key");
		SwipeController.bounds = null;
		view.resize(new AdSize(300, 250));
		assertNull(SwipeController.bounds);
		SwipeController.getInstance().settings.getConfig().enabled = true;
		view.resize(new AdSize(300, 250));
		assertArrayEquals(new int[] { -1, -1, 300, 250 }, SwipeController.bounds);
	}

	@Test
	public void adExceptionDescribesAndRethrowsWithOrWithoutDetails() {
		AdException detailed = new AdException("timeout", true);
		AdException plain = new AdException("timeout", false);
		assertEquals("Load failed: timeout", detailed.describe("Load failed"));
		assertEquals("Load failed", plain.describe("Load failed"));
		for (AdException e : new AdException[] { detailed, plain }) {
			try {
				e.rethrow("Load failed");
				fail();
			} catch (RuntimeException thrown) {
				assertEquals(e.describe("Load failed"), thrown.getMessage());
				assertSame(e.includeDetails ? e : null, thrown.getCause());
			}
		}
	}
}
