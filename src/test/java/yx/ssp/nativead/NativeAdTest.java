/*
 * Loads native ads through NativeAdLoader and checks the data handed to NativeAdLoadListener,
 * impression and click reporting for a registered view, and the failure for an unknown slot. The
 * load helper stores whichever callback arrives in the data or failure reference and waits until
 * one is set, so each test reads its outcome from those fields afterwards. Impressions depend on
 * the registered view being attached and visible in the activity, which the tests control through
 * addContentView and setVisibility.
 */
package yx.ssp.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyridex.st.TestSupport;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A native ad through NativeAdLoader: its fields, onAdShow once the host view is on screen, a tap,
 * and an unknown slot.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * Set by the load callbacks; the first test resets data to null before its second load so the
     * wait is not satisfied by the earlier ad.
     */
    private final AtomicReference<NativeAdData> data = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();

    private void load(NativeAdLoader loader, String slot) throws InterruptedException {
        loader.loadAd(slot, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData adData) {
                data.set(adData);
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                failure.set(errorCode + " " + errorMsg);
            }
        });
        TestSupport.await(() -> data.get() != null || failure.get() != null);
    }

    @Test
    public void nativeAdLoadsShowsOpensItsLandingPageOnTapAndUnknownSlotFails() throws Exception {
        Activity activity = TestSupport.startApp().get();
        NativeAdLoader loader = new NativeAdLoader();
        load(loader, "native_slot");
        NativeAdData ad = data.get();
        // The failure text, if any, becomes the assertion message when no ad arrived.
        assertNotNull(failure.get(), ad);
        assertEquals("AD", ad.getAdMark());
        assertEquals(1, ad.getAdStyle());
        assertEquals(2, ad.getAdType());
        assertEquals("Install", ad.getButtonText());
        assertEquals("Native summary", ad.getDesc());
        assertEquals("http://api.ads.example/assets/icon.png", ad.getIconUrl());
        assertEquals(Arrays.asList("http://api.ads.example/assets/native1.png",
                "http://api.ads.example/assets/native2.png"), ad.getImageList());
        assertEquals("Native title", ad.getTitle());
        assertEquals("http://api.ads.example/assets/video.mp4", ad.getVideoUrl());

        // A 200x100 view added to the activity content, so it is laid out on screen and onAdShow
        // can fire.
        View view = new View(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(200, 100));
        AtomicInteger shows = new AtomicInteger();
        AtomicInteger clicks = new AtomicInteger();
        loader.registerView(view, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                shows.incrementAndGet();
            }

            @Override
            public void onAdClick() {
                clicks.incrementAndGet();
            }
        });
        // Waits for the impression report, which needs the view on screen.
        TestSupport.await(() -> shows.get() > 0);

        // performClick returns true because registerView set a click listener; the tap is reported
        // once, opens the slot's landing URL and records the ad id under CLICK in the
        // mimosdk_adfeedback preferences.
        assertTrue(view.performClick());
        assertEquals(1, clicks.get());
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://landing.example/native_slot", opened.getDataString());
        String click = activity.getSharedPreferences("mimosdk_adfeedback", Context.MODE_PRIVATE)
                .getString("CLICK", "");
        assertTrue(click, click.contains("ad_native_1"));
        loader.destroy();
        // destroy adds no second impression; exactly one was reported.
        assertEquals(1, shows.get());

        data.set(null);
        load(new NativeAdLoader(), "no_such_slot");
        // An unknown slot fails with code 204 and a message naming the slot.
        assertEquals("204 no ad for slot no_such_slot", failure.get());
    }

    @Test
    public void aRecycledViewRegisteredAgainIsReportedShownOnce() throws Exception {
        Activity activity = TestSupport.startApp().get();
        NativeAdLoader loader = new NativeAdLoader();
        load(loader, "native_slot");
        View view = new View(activity);
        // Starts invisible so the first registration cannot report a show.
        view.setVisibility(View.INVISIBLE);
        activity.addContentView(view, new ViewGroup.LayoutParams(200, 100));
        AtomicInteger shows = new AtomicInteger();
        NativeAd.NativeAdInteractionListener listener = new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                shows.incrementAndGet();
            }

            @Override
            public void onAdClick() {
            }
        };
        loader.registerView(view, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Registering the same view again with the same listener, as a recycled list item would,
        // must not add a second impression once the view turns visible.
        loader.registerView(view, listener);
        view.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 2000 ms of main-looper time, exactly one onAdShow.
        assertEquals(1, shows.get());
    }
}
