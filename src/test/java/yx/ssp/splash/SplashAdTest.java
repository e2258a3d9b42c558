/*
 * Loads splash ads through SplashAdImpl.loadAndShow into a FrameLayout set as a Robolectric
 * activity's content, and records each SplashAdListener callback as a string in events so that
 * whole sequences can be compared. The show helper clears that list, starts a load and blocks
 * until the ad is shown or fails. The tests then click views found by resource name and use idle
 * to move the main looper's clock forward for the timed steps. One test keeps
 * ExecutorHolder.EXECUTOR busy so that destroy lands while the image download is still queued.
 */
package yx.ssp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyridex.st.TestSupport;
import com.miui.zeus.mimo.sdk.SplashAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yx.ssp.cache.CacheManager;
import yx.ssp.thread.ExecutorHolder;
import yx.ssp.util.ResourceUtil;

/**
 * A splash ad for a slot through SplashAdImpl: shown in a container, then skipped, tapped or timed
 * out; and an unknown slot's failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test;
     * show clears it between ads within one test.
     */
    private final List<String> events = new ArrayList<>();
    private final SplashAd.SplashAdListener listener = new SplashAd.SplashAdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoadFailed(int code, String message) { events.add("failed " + code + " " + message); }
        // The time of the show is kept so that the timeout step can measure from onAdShow rather
        // than from when idling starts.
        public void onAdShow() { events.add("show"); shownAt = SystemClock.uptimeMillis(); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onAdRenderFailed() { events.add("renderFailed"); }
    };
    private long shownAt;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startApp().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private SplashAdImpl show(String slot) throws InterruptedException {
        events.clear();
        SplashAdImpl splash = new SplashAdImpl();
        splash.loadAndShow(container, slot, listener);
        // Failure entries carry a code and a message, so the list's string form is searched;
        // "renderFailed" does not match because contains is case-sensitive.
        TestSupport.await(() -> events.contains("show") || events.contains("renderFailed") || events.toString().contains("failed"));
        return splash;
    }

    private String text(String id) {
        return ((TextView) container.findViewById(ResourceUtil.getId(id))).getText().toString();
    }

    private void idle(long ms) {
        // Runs the paused main looper forward by ms and executes the messages that fall due;
        // SystemClock.uptimeMillis advances along with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashShowsAndIsSkippedTappedOrTimedOut() throws Exception {
        show("splash_slot");
        assertEquals(List.of("loaded", "show"), events);
        ImageView image = container.findViewById(ResourceUtil.getId("mimo_splash_background"));
        // The cast throws ClassCastException unless the background holds a BitmapDrawable, so this
        // also checks that a decoded bitmap was set.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("Splash title", text("mimo_splash_title"));
        assertEquals("Splash summary", text("mimo_splash_summary"));
        assertEquals("AD", text("mimo_splash_tv_adMark"));

        container.findViewById(ResourceUtil.getId("mimo_splash_skip")).performClick();
        assertEquals(List.of("loaded", "show", "dismissed"), events);
        // The views are still attached right after dismissed; idling lets the pending main-thread
        // work run before the container is expected to be empty.
        idle(1000);
        assertEquals(0, container.getChildCount());

        show("splash_slot");
        container.findViewById(ResourceUtil.getId("mimo_splash_custom_area")).performClick();
        assertEquals(List.of("loaded", "show", "click", "dismissed"), events);
        // A tap reports click and then dismissed, and it starts an activity whose data is the
        // slot's landing URL.
        assertEquals("https://landing.example/splash_slot",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        idle(1000);

        show("splash_slot");
        // The fade-in's frames move the clock on; the guard counts from the show.
        idle(shownAt + 4500 - SystemClock.uptimeMillis());
        // With shownAt at 10000 and the clock at 10300 after the fade-in, idle(4200) lands at
        // 14500 with no dismissal yet; the next second brings it, so the timeout falls between
        // 4500 and 5500 ms after the show.
        assertEquals(List.of("loaded", "show"), events);
        idle(1000);
        assertEquals(List.of("loaded", "show", "dismissed"), events);
        idle(1000);

        SplashAdImpl splash = show("splash_slot");
        splash.destroy();
        // 6000 ms passes the whole timeout window, so the missing dismissed shows that destroy
        // cancelled it.
        idle(6000);
        assertEquals(List.of("loaded", "show"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void destroyWhileTheAssetDownloadsShowsNothing() throws Exception {
        // first counts the two occupying tasks and last counts the one added after the request;
        // release frees all three.
        CountDownLatch first = new CountDownLatch(2);
        CountDownLatch last = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        TestSupport.occupyExecutor(2, first, release);
        try {
            assertTrue(first.await(10, TimeUnit.SECONDS));
            SplashAdImpl splash = new SplashAdImpl();
            splash.loadAndShow(container, "splash_slot", listener);
            // The request runs on the third thread and queues the download behind this task.
            TestSupport.occupyExecutor(1, last, release);
            assertTrue(last.await(10, TimeUnit.SECONDS));
            // Exactly one waiting task means the download has not started when destroy is called.
            assertEquals(1, ExecutorHolder.EXECUTOR.getQueue().size());
            splash.destroy();
        } finally {
            // The release sits in finally so the held threads are freed even if an assertion
            // fails, which keeps the shared executor usable for later tests.
            release.countDown();
        }
        // Once the file is cached, its download task is running until it has told the listeners.
        TestSupport.await(() -> CacheManager.getResourceCache().getCachedPath("http://api.ads.example/assets/splash.png") != null);
        // No active threads plus idling lets any callback the download posts reach the listener;
        // even loaded must stay unreported.
        TestSupport.await(() -> ExecutorHolder.EXECUTOR.getActiveCount() == 0);
        idle(1000);
        assertEquals(List.of(), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void unknownSlotFailsWithTheServersCode() throws Exception {
        show("no_such_slot");
        // A failed load gives one entry and no loaded before it.
        assertEquals(List.of("failed 204 no ad for slot no_such_slot"), events);
    }
}
