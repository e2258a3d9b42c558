/*
 * Loads and shows reward video ads through RewardVideoController. The load helper records
 * onAdRequestSuccess and then either a load success, tagged with whether it ran on the main
 * looper, or a failure code, and it waits for exactly two events. Showing starts
 * RewardVideoAdActivity with the AdInfo as a serializable extra and keeps the interaction listener
 * in RewardVideoCache under the ad id until release removes it.
 */
package yx.ssp.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyridex.st.TestSupport;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yx.ssp.cache.CacheManager;
import yx.ssp.model.AdInfo;

/**
 * A reward video ad through RewardVideoController: load with its assets cached, show, release,
 * and a missing video.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * Synchronized because callbacks may be added from a thread other than the test's.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final RewardVideoController controller = new RewardVideoController();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startApp().get();
    }

    private void load(String slot) throws InterruptedException {
        controller.loadAd(slot, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {
                events.add("request");
            }

            @Override
            public void onAdLoadSuccess() {
                // Tags where the success callback ran; the first test requires the main looper.
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "loaded on main" : "loaded off main");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                events.add("failed " + errorCode);
            }
        });
        // Two events: the request acknowledgement plus the load outcome.
        TestSupport.await(() -> events.size() == 2);
    }

    @Test
    public void rewardAdLoadsWithItsAssetsCachedAndShowsItsActivity() throws Exception {
        load("reward_slot");
        assertEquals("[request, loaded on main]", events.toString());

        RewardVideoAd.RewardVideoInteractionListener listener = new RewardVideoAd.RewardVideoInteractionListener() {
        };
        controller.showAd(activity, listener);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoAdActivity.class.getName(), started.getComponent().getClassName());
        // The ad reaches the activity under key_baseadinfo; its cover and video must already be on
        // disk and its icon in the resource cache.
        AdInfo ad = (AdInfo) started.getSerializableExtra("key_baseadinfo");
        assertEquals("ad_reward_1", ad.getAdId());
        assertTrue(new File(ad.getCoverLocalPath()).length() > 0);
        assertTrue(new File(ad.getVideoLocalPath()).length() > 0);
        assertNotNull(CacheManager.getResourceCache().getCachedPath(ad.getIconUrl()));
        // The same listener instance is kept under the ad id, and release removes it.
        assertSame(listener, RewardVideoCache.getInstance().getListener("ad_reward_1"));

        controller.release();
        assertNull(RewardVideoCache.getInstance().getListener("ad_reward_1"));
    }

    @Test
    public void missingVideoFailsTheLoad() throws Exception {
        load("reward_missing_video");
        // A missing video still reports the request, then fails with code 3000.
        assertEquals("[request, failed 3000]", events.toString());
    }
}
