/*
 * Renders a feed ad and handles its interactions. show inflates the video layout for an AdInfo and
 * records a view event. registerInteraction binds the host activity, container and listener,
 * registers an ActivityWatcher for video ads, and posts an ExposureTask on a main-thread handler
 * that reports the show. Clicks, dismissal from the video view and exposure all come back through
 * static accessors into private handlers, which report, record and notify the interaction
 * listener. destroy releases the reporter, cancels the pending exposure task and unregisters the
 * lifecycle callback; dismissal also clears the container first.
 */
package yx.ssp.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;
import com.youxiao.ssp.R;

import ads.sdk.core.internal.common.exposure.ExposureTask;
import ads.sdk.core.internal.common.report.AdReporter;
import yx.ssp.error.ErrorCode;
import yx.ssp.feedback.FeedbackStore;
import yx.ssp.model.AdInfo;
import yx.ssp.track.EventTracker;
import yx.ssp.track.TrackEvent;
import yx.ssp.util.AppContext;
import yx.ssp.log.Logger;
import yx.ssp.util.ResourceUtil;

/**
 * 信息流广告控制器
 * <p>
 * 负责信息流广告的视图渲染和控制，并完成广告的关闭、销毁。
 */
public class FeedUIController {
    /**
     * Set once a registration attempt gets past the ad-type check, so registerLifecycle does its
     * work at most once per controller; destroy does not reset it.
     */
    private boolean registered = false;

    private View view;
    private Activity activity;
    private ViewGroup container;
    private AdInfo adInfo;
    private FeedVideoView videoView;
    private EventRecordFrameLayout erLayout;
    private FeedAd.FeedInteractionListener interactionListener;

    private FeedbackStore<AdInfo> feedbackStore;
    private AdReporter<AdInfo> adReporter;


    private ExposureTask exposureTask;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Bound to the main looper, so the exposure task runs on the UI thread whichever thread calls
     * registerInteraction.
     */
    private Handler handler;

    public FeedUIController() {
        Context context = AppContext.getContext();
        feedbackStore = new FeedbackStore<>(context, "mimosdk_adfeedback");
        adReporter = new AdReporter<>(context, feedbackStore);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * These static entry points let the separate listener classes reach the private handlers.
     */
    public static void onShown(FeedUIController controller) {
        controller.notifyViewShown();
    }

    /**
     * Clicks also record erLayout's view event info, and erLayout is set by createAdView; other
     * events record only the ad.
     */
    private void trackEvent(TrackEvent event) {
        Logger.debug("FeedUIController", "trackAdEvent ", event.name(), ",", event.getValue());
        if (event == TrackEvent.CLICK) {
            feedbackStore.record(event, adInfo, erLayout.getViewEventInfo());
        } else {
            feedbackStore.record(event, adInfo);
        }
    }

    public static void onClickAd(FeedUIController controller) {
        controller.onAdClicked();
    }

    /**
     * Inflated without a parent, so the caller decides where the view goes. The click listener
     * covers the whole layout, while dismiss and playback events arrive through FeedVideoListener.
     * show catches any exception thrown here.
     */
    private void createAdView() {
        Logger.debug("FeedUIController", "createAdView");
        view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.mimo_feed_video, null);
        videoView = view.findViewById(ResourceUtil.getId("mimo_feed_video"));
        videoView.a(adInfo);
        erLayout = view.findViewById(ResourceUtil.getId("mimo_feed_erlayout"));
        view.setOnClickListener(new FeedClickListener(this));
        videoView.setInteractionListener(new FeedVideoListener(this));
    }

    public static void onDismiss(FeedUIController controller) {
        controller.onAdDismiss();
    }

    public static FeedAd.FeedInteractionListener getInteractionListener(FeedUIController controller) {
        return controller.interactionListener;
    }

    private void notifyViewShown() {
        Logger.debug("FeedUIController", "notifyViewShown");
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // Being shown is tracked as "LOAD"/"load_success" with the current time, once an ad is set.
        if (adInfo != null) {
            EventTracker.track(adInfo.getUpId(), adInfo, "LOAD", "load_success", System.currentTimeMillis(), "");
        }
    }

    public static FeedVideoView getVideoView(FeedUIController controller) {
        return controller.videoView;
    }

    /**
     * The order is: the reporter handles the click, the feedback store records it, and only then
     * is the app's listener told.
     */
    private void onAdClicked() {
        Logger.debug("FeedUIController", "onAdClicked");
        adReporter.handleClick(adInfo);
        trackEvent(TrackEvent.CLICK);
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    public static AdInfo getAdInfo(FeedUIController controller) {
        return controller.adInfo;
    }

    /**
     * The listener is told before the container is cleared. The close event is recorded before
     * destroy runs, and destroy also unregisters the lifecycle watcher.
     */
    private void onAdDismiss() {
        Logger.debug("FeedUIController", "onAdDismiss");
        if (interactionListener != null) {
            interactionListener.onAdClosed();
        }
        if (container != null) {
            container.removeAllViews();
        }
        trackEvent(TrackEvent.CLOSE);
        destroy();
    }

    /**
     * Reports ERROR_3001 through onRenderFail with its code and message; nothing is reported when
     * no listener is set.
     */
    private void onCreateFailed() {
        Logger.error("FeedUIController", "onCreateFailed");
        if (interactionListener != null) {
            ErrorCode errorCode = ErrorCode.ERROR_3001;
            interactionListener.onRenderFail(errorCode.code, errorCode.message);
        }
    }

    /**
     * Only video ads get a watcher, and a null adInfo passes this check like a video ad. The
     * activity's class name is read, so activity has to be set first, as registerInteraction does
     * just before calling this.
     */
    private void registerLifecycle() {
        if (registered) return;
        if (adInfo != null && !adInfo.isVideoAd()) {
            return;
        }
        registered = true;
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger.error("FeedUIController", "registerActivityLifecycleCallbacks application == null");
            return;
        }

        String activityName = activity.getClass().getCanonicalName();
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityWatcher(this, activityName);
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

    }

    /**
     * Stores adInfo before building the view, so a later registerInteraction with another AdInfo
     * replaces it. After an exception, the view field is returned anyway, so it may be null or
     * only partly set up.
     */
    public View show(AdInfo adInfo) {
        if (adInfo == null) {
            Logger.error("FeedUIController", "adinfo is null");
            onCreateFailed();
            return null;
        }
        try {
            this.adInfo = adInfo;
            createAdView();
            trackEvent(TrackEvent.VIEW);
        } catch (Exception e) {
            Logger.error("FeedUIController", "show() exception:", e);
            onCreateFailed();
        }
        return view;
    }

    /**
     * Leaves the container, adInfo and interaction listener in place; only onAdDismiss removes the
     * container's views.
     */
    public void destroy() {
        if (adReporter != null) {
            adReporter.release();
        }
        if (exposureTask != null) {
            handler.removeCallbacks(exposureTask);
        }
        unregisterLifecycle();
        this.activity = null;
    }

    /**
     * Replaces any adInfo set by show. The exposure task reports through FeedAdShowListener once
     * the container is judged shown.
     */
    public void registerInteraction(Activity activity, ViewGroup viewGroup, AdInfo adInfo, FeedAd.FeedInteractionListener interactionListener) {
        Logger.debug("FeedUIController", "registerInteraction adInfo.upId=", adInfo == null ? "" : adInfo.getUpId());
        this.adInfo = adInfo;
        this.activity = activity;
        this.container = viewGroup;
        this.interactionListener = interactionListener;
        registerLifecycle();
        // Any exposure task from an earlier registration is cancelled before the new one is
        // posted, so only the latest container is watched.
        handler.removeCallbacks(exposureTask);
        exposureTask = new ExposureTask(handler, viewGroup, new FeedAdShowListener( this));
        handler.post(exposureTask);
    }

    /**
     * After the first successful call, lifecycleCallbacks is null, so repeated calls unregister
     * nothing more.
     */
    public void unregisterLifecycle() {
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger.error("FeedUIController", "unRegisterActivityLifecycleCallbacks application == null");
            return;
        }
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }
}
