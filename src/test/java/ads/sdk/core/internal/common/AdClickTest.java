package ads.sdk.core.internal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyridex.st.TestSupport;
import com.google.gson.Gson;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import ads.core.app.download.market.install.MarketReceiver;
import ads.sdk.core.internal.common.exposure.ExposureTask;
import ads.sdk.core.internal.common.report.AdReporter;
import yx.ssp.feedback.FeedbackStore;
import yx.ssp.model.AdInfo;
import yx.ssp.track.TrackEvent;

/**
 * An ad click opens the ad's target and is recorded with where it was; an ad view on screen is
 * reported shown once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    private static AdInfo ad(String json) {
        return new Gson().fromJson(json, AdInfo.class);
    }

    @Test
    public void clickOpensTheTargetAndIsRecordedWithItsTouch() throws Exception {
        Activity activity = TestSupport.startApp().get();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        FeedbackStore<AdInfo> store = new FeedbackStore<>(app, "mimosdk_adfeedback");
        AdReporter<AdInfo> reporter = new AdReporter<>(app, store);

        AdInfo web = ad("{\"id\":\"w\",\"landingPageUrl\":\"https://landing.example/w\"}");
        EventRecordFrameLayout layout = new EventRecordFrameLayout(activity);
        activity.setContentView(layout);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 15, 36, 0));
        store.record(TrackEvent.CLICK, web, layout.getViewEventInfo());
        reporter.handleClick(web);
        Intent opened = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://landing.example/w", opened.getDataString());
        JSONObject click = new JSONObject(app.getSharedPreferences("mimosdk_adfeedback", Context.MODE_PRIVATE)
                .getString("CLICK", "{}"));
        assertEquals("w", click.getJSONObject("ad").getString("id"));
        assertEquals(12, click.getJSONObject("touch").getInt("downX"));
        assertEquals(36, click.getJSONObject("touch").getInt("upY"));

        AdInfo game = ad("{\"id\":\"g\",\"packageName\":\"com.example.game\","
                + "\"appStoreLink\":\"market://details?id=com.example.game\","
                + "\"landingPageUrl\":\"https://landing.example/g\"}");
        reporter.handleClick(game);
        assertEquals("market://details?id=com.example.game", shadowApp.getNextStartedActivity().getDataString());
        Intent result = new Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT")
                .putExtra(MarketReceiver.EXTRA_LINK, "market://details?id=com.example.game")
                .putExtra(MarketReceiver.EXTRA_ERROR_CODE, 1);
        app.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://landing.example/g", shadowApp.getNextStartedActivity().getDataString());

        reporter.release();
        reporter.handleClick(game);
        shadowApp.getNextStartedActivity();
        reporter.release();
        app.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void exposureIsReportedOnceAndOnlyForAViewOnScreen() throws Exception {
        Activity activity = TestSupport.startApp().get();
        FrameLayout root = new FrameLayout(activity);
        View shown = new View(activity);
        View hidden = new View(activity);
        hidden.setVisibility(View.INVISIBLE);
        root.addView(shown, 100, 100);
        root.addView(hidden, 100, 100);
        activity.setContentView(root);
        Handler handler = new Handler(Looper.getMainLooper());
        AtomicInteger shownCount = new AtomicInteger();
        AtomicInteger hiddenCount = new AtomicInteger();
        handler.post(new ExposureTask(handler, shown, shownCount::incrementAndGet));
        handler.post(new ExposureTask(handler, hidden, hiddenCount::incrementAndGet));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals(1, shownCount.get());
        assertEquals(0, hiddenCount.get());
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }
}
