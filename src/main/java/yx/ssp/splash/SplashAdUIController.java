/*
 * Renders one splash ad into a host container and manages its lifetime. showAd stores the ad,
 * container, listener and a start time, then posts AdRenderTask to the main thread; the render
 * task and the click, skip and timeout handlers call back through static accessors. Showing fades
 * the container in and schedules a timeout that dismisses the splash; each dismissal cancels that
 * timeout, fades the container out and tells the listener. Events go to a feedback store, and view
 * creation outcomes go to EventTracker with the start time.
 */
package yx.ssp.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import ads.sdk.core.internal.common.report.AdReporter;
import yx.ssp.model.AdInfo;
import yx.ssp.feedback.FeedbackStore;
import yx.ssp.util.AppContext;
import yx.ssp.log.Logger;
import yx.ssp.util.ThreadUtil;
import yx.ssp.util.TimeConstants;
import yx.ssp.track.EventTracker;
import yx.ssp.track.TrackEvent;
import yx.ssp.error.ErrorCode;

public class SplashAdUIController {
    /**
     * The fade-in and fade-out both last a quarter of the base duration.
     */
    private static final int FADE_DURATION = TimeConstants.BASE_DURATION / 4;
    // The splash is dismissed automatically once this delay has passed after it is shown
    private static final int GUARD_TIMEOUT = 5 * TimeConstants.BASE_DURATION;
    private AdReporter<AdInfo> adReporter;
    private FeedbackStore<AdInfo> feedbackStore;
    private SplashAd.SplashAdListener adListener;
    private AdInfo adData;
    private ViewGroup container;
    private EventRecordFrameLayout adView;
    private LayoutInflater inflater;
    /**
     * One instance is both posted and removed, since removeCallbacks only cancels the same
     * Runnable object that was posted.
     */
    private Runnable timeGuard = new TimeGuard(this, "SplashAdUIController", "Splash time guard exception:");

    /**
     * Set in showAd and passed to EventTracker on both success and failure of view creation.
     */
    private long startTime;

    public SplashAdUIController() {
        Context context = AppContext.getContext();
        // The feedback store is created first because the reporter is built on that same store.
        feedbackStore = new FeedbackStore<>(context, "mimosdk_adfeedback");
        adReporter = new AdReporter<>(context, feedbackStore);
        inflater = LayoutInflater.from(context);
    }

    public static EventRecordFrameLayout getAdView(SplashAdUIController splashAdUIController) {
        return splashAdUIController.adView;
    }

    public static EventRecordFrameLayout setAdView(SplashAdUIController splashAdUIController, EventRecordFrameLayout adView) {
        splashAdUIController.adView = adView;
        return adView;
    }

    private void showSplash(View view) {
        Logger.debug("SplashAdUIController", "showSplash");
        // The guard is scheduled as the fade-in starts, so the timeout counts from when the splash
        // becomes visible.
        scheduleTimeGuard();
        container.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(FADE_DURATION);
        view.startAnimation(alphaAnimation);
    }

    public static void showSplashView(SplashAdUIController splashAdUIController, View view) {
        splashAdUIController.showSplash(view);
    }

    public static void trackEvent(SplashAdUIController splashAdUIController, TrackEvent trackEvent) {
        splashAdUIController.sendTrackEvent(trackEvent);
    }

    private void sendTrackEvent(TrackEvent event) {
        Logger.debug("SplashAdUIController", "trackAdEvent ", event.name(), ",", event.getValue());
        if (event == TrackEvent.CLICK) {
            // Only clicks carry the ad view's event info; adView is non-null here because clicks
            // come from listeners set on its children.
            feedbackStore.record(event, adData, adView.getViewEventInfo());
        } else {
            feedbackStore.record(event, adData);
        }
    }

    public static void onLoadFailed(SplashAdUIController splashAdUIController, ErrorCode errorCode) {
        splashAdUIController.notifyLoadFailed(errorCode);
    }

    private void notifyLoadFailed(ErrorCode error) {
        Logger.error("SplashAdUIController", "notifyLoadFailed error.code=" + error.code + ",error.msg=" + error.message);
        // adData is non-null here because showAd sets it before posting the render task that calls
        // this.
        EventTracker.track(adData.getUpId(), adData, "LOAD", "create_view_fail", startTime, "createViewFailed");
        if (adListener != null) {
            adListener.onAdLoadFailed(error.code, error.message);
        }
    }

    public static LayoutInflater getInflater(SplashAdUIController splashAdUIController) {
        return splashAdUIController.inflater;
    }

    private void dismissSplash() {
        Logger.debug("SplashAdUIController", "dismissSplash");
        // Cancelling first keeps a pending timeout from dismissing again after a skip or click.
        cancelTimeGuard();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(FADE_DURATION);
        alphaAnimation.setAnimationListener(new DismissAnimationListener(this));
        // The whole container fades out, not just the ad view; DismissAnimationListener empties
        // and hides it when the animation ends.
        container.startAnimation(alphaAnimation);
    }

    private void notifyAdClicked() {
        Logger.debug("SplashAdUIController", "notifyAdClicked");
        if (adListener != null) {
            adListener.onAdClick();
        }
        // A click also ends the splash, so the listener gets onAdClick followed by onAdDismissed.
        notifyAdDismissed();
    }

    public static void onViewCreated(SplashAdUIController splashAdUIController) {
        splashAdUIController.notifyCreateViewSuccess();
    }

    public static SplashAd.SplashAdListener getListener(SplashAdUIController splashAdUIController) {
        return splashAdUIController.adListener;
    }

    private void notifyAdDismissed() {
        Logger.debug("SplashAdUIController", "notifyAdViewDismiss");
        // The fade-out starts before onAdDismissed is called, so the views are still attached when
        // the listener runs and are removed only when the animation ends.
        dismissSplash();
        if (adListener != null) {
            adListener.onAdDismissed();
        }
    }

    public static ViewGroup getContainer(SplashAdUIController splashAdUIController) {
        return splashAdUIController.container;
    }

    private void notifyCreateViewSuccess() {
        Logger.debug("SplashAdUIController", "notifyCreateViewSuccess");
        EventTracker.track(adData.getUpId(), adData, "LOAD", "load_success", startTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    public static AdInfo getAdData(SplashAdUIController splashAdUIController) {
        return splashAdUIController.adData;
    }

    public static AdReporter getAdReporter(SplashAdUIController splashAdUIController) {
        return splashAdUIController.adReporter;
    }

    public static void onViewDismissed(SplashAdUIController splashAdUIController) {
        splashAdUIController.notifyAdDismissed();
    }

    public static void onAdClicked(SplashAdUIController splashAdUIController) {
        splashAdUIController.notifyAdClicked();
    }

    private void scheduleTimeGuard() {
        AppContext.getMainHandler().postDelayed(timeGuard, GUARD_TIMEOUT);
    }

    private void cancelTimeGuard() {
        AppContext.getMainHandler().removeCallbacks(timeGuard);
    }

    public void destroy() {
        // Releases the reporter, empties the container and cancels the timeout so it cannot fire
        // after destroy.
        if (adReporter != null) {
            adReporter.release();
        }
        if (container != null) {
            container.removeAllViews();
        }

        cancelTimeGuard();
    }

    public void showAd(AdInfo adData, ViewGroup container, SplashAd.SplashAdListener adListener) {
        Logger.debug("SplashAdUIController", "showAd");
        this.startTime = System.currentTimeMillis();
        this.adListener = adListener;
        this.container = container;
        this.adData = adData;
        // Views must be built on the main thread, so state is stored first and rendering is posted
        // there.
        ThreadUtil.runOnMainThread(new AdRenderTask(this));
    }
}
