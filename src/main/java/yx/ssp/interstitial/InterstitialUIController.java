/*
 * Builds the interstitial in a popup over the host activity and reports what the user does with
 * it. show() stores the activity and registers a lifecycle watcher; createPopupWindow,
 * inflateLayout and bindClickListeners then prepare the views before the popup receives the root
 * view and the content view. Image ads fill their views on the main thread and reveal the close
 * image two seconds later, while InflateVideoAdTask wires up video ads. Popup, click and video
 * callbacks come back through small listener classes that use the static accessors, and destroy()
 * undoes the video view, popup, delayed work and any forced fullscreen window.
 */
package yx.ssp.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;

import yx.ssp.model.AdInfo;
import yx.ssp.feedback.FeedbackStore;
import yx.ssp.util.AppContext;
import yx.ssp.util.LayoutUtil;
import yx.ssp.log.Logger;
import yx.ssp.util.ResourceUtil;
import yx.ssp.util.ThreadUtil;
import yx.ssp.track.EventTracker;
import yx.ssp.track.TrackEvent;
import yx.ssp.error.ErrorCode;

public class InterstitialUIController {
    /**
     * Records view, click and close events for the ad; click records also carry the event layout's
     * view event info.
     */
    private FeedbackStore<AdInfo> feedbackStore;
    private ads.sdk.core.internal.common.report.AdReporter<AdInfo> adReporter;
    private AdInfo adInfo;
    /**
     * Built once per controller and reused by later shows; its window listener routes popup events
     * back here.
     */
    private a.a.a.a.a.k.e.a_2 popupWindow;
    /**
     * Main-looper handler, used here only for the delayed close image, so destroy() can cancel
     * that task.
     */
    private Handler mainHandler;
    /**
     * Set on the main thread by LoadImageTask or InflateVideoAdTask; trackAdEvent reads it for
     * clicks.
     */
    private EventRecordRelativeLayout eventLayout;
    /**
     * True after the playback listener's start or resume callback, false after its pause or end
     * callback or after destroy(); ActivityLifecycleWatcher reads it.
     */
    private boolean fullscreenApplied;
    //是否需要重置为非全屏显示
    private boolean fullscreenResetNeeded;
    private View contentView;
    /**
     * Watcher from the latest registration, kept so that unregisterLifecycle removes that same
     * object.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private InterstitialAd.InterstitialAdInteractionListener interactionListener;
    /**
     * Set only for video ads by InflateVideoAdTask; null checks in destroy() and the watcher cover
     * image ads.
     */
    private InterstitialVideoView videoView;
    //是否注册回调
    private boolean lifecycleRegistered;
    /**
     * Activity of the current show, cleared by destroy(), after which isFullscreen must not run.
     */
    private Activity activity;
    private View rootView;

    public InterstitialUIController() {
        super();
        this.fullscreenApplied = false;
        this.fullscreenResetNeeded = false;
        this.lifecycleRegistered = false;
        // The store and reporter use the application context, so they can be built before any
        // activity is known.
        Context context = AppContext.getContext();
        this.feedbackStore = new FeedbackStore<>(context, "mimosdk_adfeedback");
        this.adReporter = new ads.sdk.core.internal.common.report.AdReporter<>(context, this.feedbackStore);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static InterstitialVideoView getVideoView(InterstitialUIController controller) {
        return controller.videoView;
    }

    public static InterstitialVideoView setVideoView(InterstitialUIController controller, InterstitialVideoView videoView) {
        controller.videoView = videoView;
        return videoView;
    }

    public static EventRecordRelativeLayout setEventLayout(InterstitialUIController controller, EventRecordRelativeLayout eventLayout) {
        controller.eventLayout = eventLayout;
        return eventLayout;
    }

    /**
     * Only clicks carry view event info, so eventLayout must be set before a click is tracked;
     * other events record the ad alone.
     */
    private void trackAdEvent(TrackEvent trackEvent) {
        Logger.debug("InterstitialUIController", "trackAdEvent ", trackEvent.name(), ",", trackEvent.getValue());
        if(trackEvent == TrackEvent.CLICK) {
            this.feedbackStore.record(trackEvent, this.adInfo, this.eventLayout.getViewEventInfo());
        }
        else {
            this.feedbackStore.record(trackEvent, this.adInfo);
        }
    }

    public static boolean setFullscreenApplied(InterstitialUIController controller, boolean fullscreenApplied) {
        controller.fullscreenApplied = fullscreenApplied;
        return fullscreenApplied;
    }

    public static boolean isFullscreenApplied(InterstitialUIController controller) {
        return controller.fullscreenApplied;
    }

    public static boolean setFullscreenResetNeeded(InterstitialUIController controller, boolean fullscreenResetNeeded) {
        controller.fullscreenResetNeeded = fullscreenResetNeeded;
        return fullscreenResetNeeded;
    }

    /**
     * Does nothing when no popup exists yet or when c() returns false.
     */
    private void closeAd() {
        Logger.debug("InterstitialUIController", "closeAd");
        if(this.popupWindow != null && this.popupWindow.c()) {
            this.popupWindow.cancel();
        }
    }

    public static void handleAdClick(InterstitialUIController controller) {
        controller.onAdClicked();
    }

    /**
     * Every ad type takes clicks on the image layout. Video ads return before the close image is
     * wired, so their close arrives through VideoPlaybackListener.a instead.
     */
    private void bindClickListeners() {
        View imageLayout = this.rootView.findViewById(ResourceUtil.getId("mimo_interstitial_ad_image_layout"));
        imageLayout.setOnClickListener( new ImageClickListener(this));
        if(this.adInfo.isVideoAd()) {
            return;
        }
        View closeButton = this.rootView.findViewById(ResourceUtil.getId("mimo_interstitial_close_img"));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    public static void handleClose(InterstitialUIController controller) {
        controller.closeAd();
    }

    public static InterstitialAd.InterstitialAdInteractionListener getInteractionListener(InterstitialUIController controller) {
        return controller.interactionListener;
    }

    /**
     * The popup must exist before inflation because the video task calls a() on it, and the root
     * view must exist before listeners are bound.
     */
    private void setupViews() {
        this.createPopupWindow();
        this.inflateLayout();
        this.bindClickListeners();
    }

    public static a.a.a.a.a.k.e.a_2 getPopupWindow(InterstitialUIController controller) {
        return controller.popupWindow;
    }

    private void inflateLayout() {
        // The layout is picked from the ad's template type and inflated without a parent; the
        // popup receives it later.
        int layoutResId = LayoutUtil.getLayoutId(this.adInfo.getTemplateType());
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        this.rootView = inflater.inflate(layoutResId, null);
        if(this.adInfo.isVideoAd()) {
            this.showVideoAd();
        }
        else {
        	this.showImageAd();
        }
    }

    public static AdInfo getAdInfo(InterstitialUIController controller) {
        return controller.adInfo;
    }

    private void createPopupWindow() {
        // Built only once, so repeated shows reuse the same full-size popup with outside dismissal
        // turned off.
        if(this.popupWindow == null) {
            this.popupWindow = new a.a.a.a.a.k.e.a_2(AppContext.getContext());
            this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setOutsideDismiss(false);
            this.popupWindow.setOnWindowListener(new PopupWindowListener(this));
        }
 	}

    private void showImageAd() {
        Logger.debug("InterstitialUIController", "handleImageAd");
        String imagePath = this.adInfo.getLocalPath();
        // An image ad without a local file throws, so show() reports the render failure and shows
        // nothing.
        if(TextUtils.isEmpty(imagePath)) {
            throw new IllegalStateException("image local path is empty");
        }

        // Decoding and view filling run on the main thread, and mainHandler makes the close image
        // visible 2000 ms later.
        ThreadUtil.runOnMainThread(new LoadImageTask(this, imagePath));
        this.mainHandler.postDelayed(new ShowCloseButtonTask(this), 2000);
    }

    public static void handleAdShown(InterstitialUIController controller) {
    	controller.onAdShown();
    }

    private void showVideoAd() {
        Logger.debug("InterstitialUIController", "handleVideoAd");
        ThreadUtil.runOnMainThread(new InflateVideoAdTask(this));
    }

    public static void handleAdDismissed(InterstitialUIController controller) {
        controller.onAdDismissed();
    }

    public static View getRootView(InterstitialUIController controller) {
        return controller.rootView;
    }

    /**
     * Example: window flags 0x500 masked with FLAG_FULLSCREEN (0x400) give 0x400, so the result is
     * true; flags 0x100 give 0, so false.
     */
    private boolean isFullscreen() {
    	// Tests the FLAG_FULLSCREEN bit on the activity window, so activity must be
    	// non-null.
    	return (this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Reports and records the click, then cancels the popup when c() returns true, but only for
     * image ads, so a video ad stays open after a click. The app listener is told last.
     */
    private void onAdClicked() {
        Logger.debug("InterstitialUIController", "onAdClicked");
        this.adReporter.handleClick(this.adInfo);
        this.trackAdEvent(TrackEvent.CLICK);
        if(this.popupWindow.c() && !this.adInfo.isVideoAd()) {
            this.popupWindow.cancel();
        }

        //点击事件回调给开发者
        if(this.interactionListener != null) {
            this.interactionListener.onAdClick();
        }
    }

    public static boolean isFullscreen(InterstitialUIController controller) {
        return controller.isFullscreen();
    }

    public static Activity getActivity(InterstitialUIController controller) {
        return controller.activity;
    }

    private void onAdDismissed() {
        Logger.debug("InterstitialUIController", "onAdDismiss");
        if(this.interactionListener != null) {
            this.interactionListener.onAdClosed();
        }

        this.trackAdEvent(TrackEvent.CLOSE);
    }

    /**
     * Besides the show callback and the view record, it sends a LOAD event stamped with the
     * current time and an empty last field.
     */
    private void onAdShown() {
        Logger.debug("InterstitialUIController", "onAdShow");
        if(this.interactionListener != null) {
            this.interactionListener.onAdShow();
        }

        this.trackAdEvent(TrackEvent.VIEW);
        EventTracker.track(this.adInfo.getUpId(), this.adInfo, "LOAD", "load_success", System.currentTimeMillis(), "");
    }

    /**
     * Every render failure path ends here and reports ERROR_3001 to the app listener, if one is
     * set.
     */
    private void onCreateFailed() {
        Logger.error("InterstitialUIController", "onCreateFailed");
        if(this.interactionListener != null) {
            this.interactionListener.onRenderFail(ErrorCode.ERROR_3001.code, ErrorCode.ERROR_3001.message);
        }
    }

    private void registerLifecycle() {
        // Registers at most once until unregisterLifecycle. The flag is set before the application
        // check, so a null application is not retried on later shows.
        if(this.lifecycleRegistered) {
            return;
        }

        this.lifecycleRegistered = true;
        Application application = AppContext.getApplication();
        if(application == null) {
            Logger.error("InterstitialUIController", "registerActivityLifecycleCallbacks application == null");
            return;
        }

        String activityClass = this.activity.getClass().getCanonicalName();
        // Each registration builds its watcher, so it follows the activity now showing the ad.
        this.lifecycleCallbacks = new ActivityLifecycleWatcher(this, activityClass);

        application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

    /**
     * Runs from InterstitialAdImpl.destroy or from the watcher when an activity of the matching
     * class is destroyed. It drops pending delayed tasks, and it clears FLAG_FULLSCREEN only when
     * InflateVideoAdTask set it, which leaves a window that was already fullscreen as it was. The
     * activity is released last.
     */
    public void destroy() {
        Logger.debug("InterstitialUIController", "destroy");
        this.fullscreenApplied = false;
        if(this.videoView != null) {
            this.videoView.i();
        }

        if(this.popupWindow != null && this.popupWindow.c()) {
            this.popupWindow.dismiss();
        }

        if(this.adReporter != null) {
            this.adReporter.release();
        }

        if(this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }

        if(this.fullscreenResetNeeded && this.activity != null) {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.activity = null;
    }

    /**
     * Each call replaces the listener, resets fullscreenResetNeeded and stores the new activity
     * before any views are built.
     */
    public void show(Activity activity, AdInfo adInfo, InterstitialAd.InterstitialAdInteractionListener interactionListener) {
        String upId;
        this.interactionListener = interactionListener;
		// A null ad or activity is reported as a render failure to this listener, and no other
		// controller state is changed.
		if(adInfo == null || activity == null) {
            Logger.error("InterstitialUIController", "adinfo is null = " + (adInfo == null) + ", activity is null = " + (activity == null));
            this.onCreateFailed();
            return;
        }

        if(adInfo == null) {
            upId = "";
        }
        else {
            upId = adInfo.getUpId();
        }

        Logger.debug("InterstitialUIController", "show adInfo.upId=", upId);
        // Cleared so that destroy() removes the fullscreen flag for this show only if
        // InflateVideoAdTask sets it again.
        this.fullscreenResetNeeded = false;
        this.activity = activity;
        // Registration reads this.activity, so the activity has to be stored first.
        this.registerLifecycle();
        this.adInfo = adInfo;
        try {
            this.setupViews();
            // The content view is taken from the activity of this show.
            this.contentView = activity.findViewById(android.R.id.content);

            // The popup gets the layout first and is then placed against the content view with
            // centered gravity and no offset.
            if(this.contentView != null && this.rootView != null) {
                this.popupWindow.a(this.rootView);
                this.popupWindow.a(this.contentView, Gravity.CENTER, 0, 0);
                return;
            }

            this.onCreateFailed();
        }
        catch(Exception e) {
            this.onCreateFailed();
            Logger.error("InterstitialUIController", "onCreateFailed", e);
        }
    }

    /**
     * Called when the popup reports dismissal. The next registration builds a new watcher.
     */
    public void unregisterLifecycle() {
        Application application = AppContext.getApplication();
        if(application == null) {
            Logger.error("InterstitialUIController", "unRegisterActivityLifecycleCallbacks application == null");
            return;
        }

        if(this.lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            this.lifecycleRegistered = false;
        }
    }
}
