/*
 * Drives InterstitialAdImpl from load through show, click, close and destroy inside an app started
 * by TestSupport. Callbacks from both listener fields append to the shared events list, so each
 * test asserts the exact order of load, show, click, close and failure reports, clearing the list
 * between phases. The popup and its child views are found through the shadow application's latest
 * PopupWindow and ResourceUtil ids. The main looper is idled after each show because the popup's
 * work is posted there. Video assets are checked through the ResourceCache from CacheManager, and
 * one test blocks a cache listener to show that loads do not wait on each other.
 */
package yx.ssp.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyridex.st.MainActivity;
import com.cyridex.st.TestSupport;
import com.miui.zeus.mimo.sdk.InterstitialAd;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import yx.ssp.cache.CacheManager;
import yx.ssp.cache.ResourceCache;
import yx.ssp.error.ErrorCode;
import yx.ssp.model.AdInfo;
import yx.ssp.util.ResourceUtil;

/**
 * Interstitial ads through the ad server stand-in: load, show in the popup, click, close, destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Every callback in arrival order; failure entries carry their error code.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private final InterstitialAd.InterstitialAdLoadListener loadListener = new InterstitialAd.InterstitialAdLoadListener() {
        public void onAdLoadSuccess() { events.add("loaded"); }
        public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
    };

    private final InterstitialAd.InterstitialAdInteractionListener listener = new InterstitialAd.InterstitialAdInteractionListener() {
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdClosed() { events.add("closed"); }
        public void onRenderFail(int code, String message) { events.add("renderFail " + code); }
        public void onVideoStart() { events.add("videoStart"); }
        public void onVideoPause() { }
        public void onVideoResume() { }
        public void onVideoEnd() { }
    };

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startApp().get();
    }

    /**
     * The most recently shown popup in the app, so after several shows it is the one from the
     * latest show.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Looks up a view in that popup by resource name through ResourceUtil.getId.
     */
    private static View find(String id) {
        return popup().getContentView().findViewById(ResourceUtil.getId(id));
    }

    private static String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void imageAdShowsInThePopupAndClosesByTapOrCloseButton() throws Exception {
        InterstitialAdImpl ad = new InterstitialAdImpl();
        ad.load("interstitial_image_slot", loadListener);
        // Loading completes asynchronously; waiting for the first event keeps show from running
        // before the ad is ready.
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());

        ad.show(activity, listener);
        // Runs the posted main-looper work that shows the popup and fills its views.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup().isShowing());
        assertNotNull(((BitmapDrawable) ((ImageView) find("mimo_interstitial_ad_picture_view")).getDrawable()).getBitmap());
        assertEquals("AD", text("mimo_interstitial_tv_adMark"));
        assertEquals("Learn more", text("mimo_interstitial_download_btn"));
        assertEquals("Interstitial summary", text("mimo_interstitial_summary"));
        assertEquals("Example Brand", text("mimo_interstitial_brand"));
        assertEquals("[loaded, show]", events.toString());

        View close = find("mimo_interstitial_close_img");
        // The close button starts hidden and appears only after 2000 ms of looper time.
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(popup().isShowing());
        assertEquals("[loaded, show, closed]", events.toString());

        events.clear();
        ad.show(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the image area opens the landing URL built for the slot, dismisses the popup and
        // reports closed before click.
        find("mimo_interstitial_ad_image_layout").performClick();
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://landing.example/interstitial_image_slot", landing.getDataString());
        assertFalse(popup().isShowing());
        assertEquals("[show, closed, click]", events.toString());
        ad.destroy();
    }

    @Test
    public void showNeedsALoadAndAVideoAdLoadsOnlyWithItsThreeResources() throws Exception {
        InterstitialAdImpl ad = new InterstitialAdImpl();
        ad.show(activity, listener);
        // Showing before any load fails at once with ERROR_3001 and opens nothing.
        assertEquals("[renderFail " + ErrorCode.ERROR_3001.code + "]", events.toString());

        events.clear();
        ResourceCache cache = CacheManager.getResourceCache();
        List<String> cachedAtSuccess = new ArrayList<>();
        // At onAdLoadSuccess it records which of the three asset files are already cached and
        // non-empty, showing that success waits for all of them.
        ad.load("interstitial_video_slot", new InterstitialAd.InterstitialAdLoadListener() {
            public void onAdLoadSuccess() {
                for (String name : new String[] {"video.mp4", "cover.png", "endcard.png"}) {
                    String path = cache.getCachedPath("http://api.ads.example/assets/" + name);
                    if (path != null && new File(path).length() > 0) {
                        cachedAtSuccess.add(name);
                    }
                }
                events.add("loaded");
            }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        // All three names, in order, means none was still downloading when success was reported.
        assertEquals("[video.mp4, cover.png, endcard.png]", cachedAtSuccess.toString());

        ad.show(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup().isShowing());
        assertNotNull(find("mimo_interstitial_videoview"));
        // Showing the video ad sets window flag bit 1024 on the host activity; destroy both
        // dismisses the popup and clears that bit again.
        assertTrue((activity.getWindow().getAttributes().flags & 1024) != 0);
        assertTrue(events.contains("show"));
        ad.destroy();
        assertFalse(popup().isShowing());
        assertEquals(0, activity.getWindow().getAttributes().flags & 1024);
    }

    @Test
    public void aVideoAdWhoseCoverIsMissingFailsItsLoad() throws Exception {
        // This slot's video ad lacks its cover, so the load reports ERROR_3000 instead of success.
        new InterstitialAdImpl().load("interstitial_missing_cover", loadListener);
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("[failed " + ErrorCode.ERROR_3000.code + "]", events.toString());
    }

    @Test
    public void anImageAdWithoutItsFileShowsNothing() throws Exception {
        InterstitialAdImpl ad = new InterstitialAdImpl();
        ad.load("interstitial_image_slot", loadListener);
        TestSupport.await(() -> !events.isEmpty());
        // Clears the local file path after a successful load, so show has no image to draw.
        InterstitialAdImpl.getAdInfo(ad).setLocalPath(null);
        events.clear();
        ad.show(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[renderFail " + ErrorCode.ERROR_3001.code + "]", events.toString());
        // popup() is checked for null before isShowing because no popup may have been created.
        assertFalse(popup() != null && popup().isShowing());
    }

    /**
     * A second load while the first ad's video is still being handed to the cache's listeners
     * completes on its own resources.
     */
    @Test
    public void aSecondLoadDoesNotWaitForTheFirstAdsDownloads() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // On the cache's callback thread, the success for video.mp4 blocks until release is
        // counted down, holding the first load in the middle of its downloads.
        ResourceCache.DownloadCallback holdVideo = new ResourceCache.DownloadCallback() {
            public void onDownloadSuccess(String url) {
                if (url.endsWith("video.mp4")) {
                    entered.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            public void onDownloadFailed(String url) { }
        };
        CacheManager.getResourceCache().addListener(holdVideo);
        try {
            InterstitialAdImpl ad = new InterstitialAdImpl();
            ad.load("interstitial_video_slot", loadListener);
            // Waits until the first load's video has reached the blocking listener before starting
            // the second load.
            assertTrue(entered.await(10, TimeUnit.SECONDS));
            ad.load("interstitial_image_slot", loadListener);
            TestSupport.await(() -> !events.isEmpty());
            // Exactly one event: the image ad loaded while the first load was still blocked.
            assertEquals("[loaded]", events.toString());
        } finally {
            // The listener is removed before the latch is released, and the release sits in
            // finally so the blocked cache thread always resumes.
            CacheManager.getResourceCache().removeListener(holdVideo);
            release.countDown();
        }
    }

    /**
     * Shown again in a new activity after the first was closed and its activity finished: the
     * popup sits on the new activity, and destroying that activity closes it.
     */
    @Test
    public void aLaterShowFollowsItsOwnActivity() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        InterstitialAdImpl ad = new InterstitialAdImpl();
        ad.load("interstitial_image_slot", loadListener);
        TestSupport.await(() -> !events.isEmpty());
        ad.show(first.get(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissed directly rather than through the close button, then the first activity is
        // destroyed.
        popup().dismiss();
        first.pause().stop().destroy();

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        events.clear();
        ad.show(second.get(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup().isShowing());
        // The popup's root layout params hold its window token; it must be the second activity's
        // decor view token, not one kept from the first show.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup().getContentView().getRootView().getLayoutParams();
        assertSame(second.get().getWindow().getDecorView().getWindowToken(), params.token);
        // Destroying the host activity dismisses the popup and reports closed.
        second.pause().stop().destroy();
        assertFalse(popup().isShowing());
        // No click or load events here, only the show and the close caused by the activity's
        // destruction.
        assertEquals("[show, closed]", events.toString());
    }
}
