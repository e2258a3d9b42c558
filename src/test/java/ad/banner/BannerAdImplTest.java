package ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyridex.st.MainActivity;
import com.cyridex.st.TestSupport;
import com.miui.zeus.mimo.sdk.BannerAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import yx.ssp.feedback.FeedbackStore;
import yx.ssp.track.TrackEvent;
import yx.ssp.util.ResourceUtil;

/**
 * A banner through BannerAdImpl: load, show, tap, close, and the timed refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdImplTest {
    private final List<String> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private FrameLayout container;
    private BannerAdImpl banner;

    private final BannerAd.BannerInteractionListener listener = new BannerAd.BannerInteractionListener() {
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismiss() { events.add("dismiss"); }
        public void onRenderSuccess() { events.add("render"); }
        public void onRenderFail(int code, String message) { events.add("fail " + code); }
    };

    @Before
    public void setUp() throws Exception {
        controller = TestSupport.startApp();
        container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
    }

    private void loadAndShow(String slot) throws Exception {
        load(slot);
        show("render");
    }

    private void load(String slot) throws Exception {
        banner = new BannerAdImpl();
        banner.loadAd(slot, new BannerAd.BannerLoadListener() {
            public void onBannerAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("load failed " + code); }
        });
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("loaded", events.get(0));
    }

    private void show(String until) throws Exception {
        banner.showAd(controller.get(), container, listener);
        TestSupport.await(() -> events.contains(until));
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) {
            n += e.equals(event) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bannerShowsTakesATapAndCloses() throws Exception {
        loadAndShow("banner_slot");
        assertEquals(List.of("loaded", "show", "render"), events);
        BannerAdView view = (BannerAdView) container.getChildAt(0);
        ViewFlipper flipper = view.findViewById(ResourceUtil.getId("mimo_banner_view_flipper"));
        assertEquals(2, flipper.getChildCount());
        // The served banner.png, decoded from the cache, is 8 pixels wide.
        assertEquals(8, ((BitmapDrawable) ((ImageView) flipper.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertEquals("Banner summary", text(view, "mimo_banner_view_summary"));
        assertEquals("AD", text(view, "mimo_banner_view_ad_mark"));
        assertEquals("View", text(view, "mimo_banner_download_tv"));

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 8, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 8, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("click", events.get(3));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://landing.example/banner_slot", opened.getDataString());
        String click = RuntimeEnvironment.getApplication().getSharedPreferences("mimosdk_adfeedback",
                Context.MODE_PRIVATE).getString(TrackEvent.CLICK.getValue(), "");
        assertTrue(click, click.contains("\"downX\":12"));

        view.findViewById(ResourceUtil.getId("mimo_banner_view_close")).performClick();
        assertEquals("dismiss", events.get(4));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void refreshTicksOnlyWhileResumedAndStopsOnDestroy() throws Exception {
        loadAndShow("banner_slot");
        BannerAdView first = (BannerAdView) container.getChildAt(0);

        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31000));
        assertEquals(3, BannerAdImpl.getRefreshCount(banner));

        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31000));
        assertEquals(2, BannerAdImpl.getRefreshCount(banner));
        TestSupport.await(() -> count("render") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(container.getChildAt(0) != first);
        assertEquals(BannerAdImpl.getRefreshedAd(banner), BannerAdImpl.getAd(banner));

        banner.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31000));
        assertEquals(3, BannerAdImpl.getRefreshCount(banner));
    }

    @Test
    public void anImageThatCannotBeDecodedFailsTheRender() throws Exception {
        // As on a device, data that is not an image decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        load("banner_broken_image");
        show("fail 3001");
        assertEquals(List.of("loaded", "fail 3001"), events);
    }

    /**
     * Android calls onAnimationCancel and then onAnimationEnd when a switch is cancelled.
     */
    @Test
    public void aCancelledSwitchKeepsTheNewBannerRunning() throws Exception {
        loadAndShow("banner_slot");
        BannerAdView shown = (BannerAdView) container.getChildAt(0);
        BannerUIController ui = new BannerUIController(controller.get(),
                new FeedbackStore<>(controller.get(), "mimosdk_adfeedback"));
        ui.setAdView(new BannerAdView(controller.get()));
        ObjectAnimator animator = ObjectAnimator.ofFloat(shown, "translationX", 100, 0);
        animator.addListener(new BannerAnimatorListener(ui, shown));
        animator.start();
        animator.cancel();
        assertSame(shown, ui.getAdView());
        ViewFlipper flipper = shown.findViewById(ResourceUtil.getId("mimo_banner_view_flipper"));
        assertTrue(flipper.isFlipping());
    }

    private static String text(BannerAdView view, String id) {
        return ((TextView) view.findViewById(ResourceUtil.getId(id))).getText().toString();
    }
}
