/*
 * Drives FeedAdImpl the way an app does: load, getView, attachView, a tap, and the close child.
 * Every load and interaction callback appends a short string to one shared calls list, so each
 * test can assert the exact order of events. load clears the list and polls until a cached or
 * failed entry appears. tap sends a down and an up event at the same point. The tests cover a
 * video ad through pause, resume, click, and close; an attach before any load; and an image ad
 * followed by a failed load on the same object.
 */
package yx.ssp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyridex.st.MainActivity;
import com.cyridex.st.TestSupport;
import com.miui.zeus.mimo.sdk.FeedAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import yx.ssp.cache.CacheManager;

/**
 * The feed ad as an app uses it: load, getView into a container of an activity, attachView, then a
 * tap and the video view's close.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {
    /**
     * A thread-safe list, because the await lambdas read it while callbacks append to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private final FeedAd.FeedLoadListener loadListener = new FeedAd.FeedLoadListener() {
        public void onAdRequestSuccess() { calls.add("requested"); }
        public void onAdResourceCached() { calls.add("cached"); }
        // Only the code is recorded, so assertions match entries like "failed 3000" whatever the
        // message says.
        public void onAdLoadFailed(int code, String msg) { calls.add("failed " + code); }
    };

    private final FeedAd.FeedInteractionListener interactionListener = new FeedAd.FeedInteractionListener() {
        public void onAdShow() { calls.add("show"); }
        public void onAdClick() { calls.add("click"); }
        public void onAdClosed() { calls.add("closed"); }
        public void onRenderFail(int code, String msg) { calls.add("renderFail " + code); }
        public void onVideoStart() { calls.add("videoStart"); }
        public void onVideoPause() { calls.add("videoPause"); }
        public void onVideoResume() { calls.add("videoResume"); }
    };

    private void load(FeedAdImpl ad, String slot) throws InterruptedException {
        // Clearing first means a second load on the same ad is judged only on its own callbacks.
        calls.clear();
        ad.load(slot, loadListener);
        // The list is searched as text because a failure entry carries its code, e.g. "failed
        // 3000", which a plain contains("failed") would not match.
        TestSupport.await(() -> calls.contains("cached") || calls.toString().contains("failed"));
    }

    private void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The up event comes 50 ms after the down, at the same point (10, 10), so the view sees a
        // tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void videoAdLoadsShowsPausesWithTheActivityOpensItsPageOnTapAndCloses() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.startApp();
        Activity activity = controller.get();
        FeedAdImpl ad = new FeedAdImpl();
        load(ad, "feed_video_slot");
        assertEquals("[requested, cached]", calls.toString());
        assertNotNull(FeedAdImpl.getAdInfo(ad).getVideoLocalPath());

        View view = ad.getView();
        // getView writes a "VIEW" entry into the feedback preferences file; the test only checks
        // that the entry exists.
        assertNotNull(activity.getSharedPreferences("mimosdk_adfeedback", Context.MODE_PRIVATE).getString("VIEW", null));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(view);
        // The view is already in the container before attachView, and the container is the
        // activity's content.
        ad.attachView(activity, container, interactionListener);
        TestSupport.await(() -> calls.contains("show"));
        // Pausing and resuming the activity must produce videoPause and then videoResume, in that
        // order.
        controller.pause().resume();
        TestSupport.await(() -> calls.contains("videoResume"));
        assertEquals("[requested, cached, show, videoPause, videoResume]", calls.toString());

        tap(view);
        TestSupport.await(() -> calls.contains("click"));
        // The tap must start an activity whose data is the slot's landing URL.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://landing.example/feed_video_slot", opened.getDataString());

        view.findViewWithTag("close").performClick();
        assertEquals("[requested, cached, show, videoPause, videoResume, click, closed]", calls.toString());
        // Closing removes the ad view from its container.
        assertEquals(0, container.getChildCount());
        controller.pause();
        // After the close, a further pause reports nothing, so the list is unchanged.
        assertEquals("[requested, cached, show, videoPause, videoResume, click, closed]", calls.toString());
    }

    @Test
    public void containerAttachedBeforeAnyAdLoadsIsShownWithoutACrash() throws Exception {
        Activity activity = TestSupport.startApp().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new FeedAdImpl().attachView(activity, container, interactionListener);
        // Running the queued main-thread tasks lets the show callback arrive before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // An ad that never loaded still reports show, and nothing else.
        assertEquals("[show]", calls.toString());
    }

    @Test
    public void imageOnlyAdIsReadyWithoutAVideoButNotWithoutItsImage() throws Exception {
        TestSupport.startApp();
        FeedAdImpl ad = new FeedAdImpl();
        load(ad, "feed_slot");
        assertEquals("[requested, cached]", calls.toString());
        assertFalse(FeedAdImpl.getAdInfo(ad).isVideoAd());
        assertTrue(FeedAdImpl.getAdInfo(ad).getLocalPath() != null);
        assertNull(FeedAdImpl.getAdInfo(ad).getVideoLocalPath());

        // The same object is reused; this slot's image cannot be cached, so the load fails with
        // code 3000.
        load(ad, "feed_missing_image");
        assertEquals("[requested, failed 3000]", calls.toString());
        // After the failed load, getAdInfo holds the new slot's ad, and its image has no cached
        // path.
        assertNull(CacheManager.getResourceCache().getCachedPath(FeedAdImpl.getAdInfo(ad).getImageUrl()));
    }
}
