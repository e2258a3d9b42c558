/*
 * Pauses and resumes the video and destroys the ad by following the host activity's lifecycle. It
 * is registered on the application and reacts only to activities whose canonical class name equals
 * the one captured when it was built. On resume and pause it calls the video view's j() or h(),
 * but only when the controller has a video view and its ad is a video ad. When a matching activity
 * is destroyed, the controller is destroyed, and that also unregisters this callback.
 */
package yx.ssp.feed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 跟随宿主Activity的生命周期暂停、恢复视频，并在其销毁时销毁广告。
 */
public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Compared by name rather than by instance, so any activity of this class triggers the
     * callbacks below.
     */
    public final String activityName;
    public final FeedUIController controller;

    public ActivityWatcher(FeedUIController controller, String activityName) {
        this.controller = controller;
        this.activityName = activityName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // TextUtils.equals treats two nulls as equal. getCanonicalName returns null for anonymous
        // and local classes.
        if (TextUtils.equals(activityName, activity.getClass().getCanonicalName()) && FeedUIController.getVideoView(controller) != null) {
            if (FeedUIController.getAdInfo(controller).isVideoAd()) {
                FeedUIController.getVideoView(controller).j();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Same guard as on resume: a non-video ad, or no view yet, leaves playback alone.
        if (TextUtils.equals(activityName, activity.getClass().getCanonicalName()) && FeedUIController.getVideoView(controller) != null) {
            if (FeedUIController.getAdInfo(controller).isVideoAd()) {
                FeedUIController.getVideoView(controller).h();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // No view check here. controller.destroy releases the reporter, cancels the exposure task
        // and unregisters this watcher, so later lifecycle events stop arriving.
        if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
            controller.destroy();
        }
    }
}
