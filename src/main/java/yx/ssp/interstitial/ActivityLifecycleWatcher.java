/*
 * Passes lifecycle events from every activity in the application to one interstitial controller,
 * but acts only on activities whose class matches the one that showed the ad. A matching destroy
 * tears the controller down. Pause and resume call h() or j() on the video view, and the
 * controller's fullscreenApplied flag decides which of the two may run.
 */
package yx.ssp.interstitial;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    public final InterstitialUIController controller;
    /**
     * Matching is by class name, so any instance of that activity class counts, not only the one
     * that showed the ad.
     */
    public final String className;

    public ActivityLifecycleWatcher(InterstitialUIController controller, String className) {
        super();
        this.controller = controller;
        this.className = className;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(TextUtils.equals(this.className, activity.getClass().getCanonicalName())) {
            this.controller.destroy();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Acts only while fullscreenApplied is true, which holds after the playback listener has
        // seen a start or resume.
        if(TextUtils.equals(this.className, activity.getClass().getCanonicalName()) && InterstitialUIController.getVideoView(this.controller) != null && InterstitialUIController.isFullscreenApplied(this.controller) && InterstitialUIController.getAdInfo(this.controller).isVideoAd()) {
            InterstitialUIController.getVideoView(this.controller).h();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Acts only while fullscreenApplied is false, which holds after a pause or end callback or
        // after destroy().
        if(TextUtils.equals(this.className, activity.getClass().getCanonicalName()) && InterstitialUIController.getVideoView(this.controller) != null && !InterstitialUIController.isFullscreenApplied(this.controller) && InterstitialUIController.getAdInfo(this.controller).isVideoAd()) {
            InterstitialUIController.getVideoView(this.controller).j();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
