/*
 * Connects one native ad view to event tracking. registerView stores the view and interaction
 * listener, installs a ClickCallback, and posts an ExposureTask on a main-thread handler. That
 * task's ShowCallback later calls notifyShown. Both clicks and shows go through trackAdEvent,
 * which records the event against the current adData in a feedback store that the AdReporter also
 * uses. adData stays null until setAdData is called, so events tracked before that carry no ad.
 * The static accessors let the callback classes, which hold only a controller reference, reach
 * this private state.
 */
package yx.ssp.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;

import ads.sdk.core.internal.common.exposure.ExposureTask;
import ads.sdk.core.internal.common.report.AdReporter;
import yx.ssp.feedback.FeedbackStore;
import yx.ssp.model.AdInfo;
import yx.ssp.track.TrackEvent;
import yx.ssp.util.AppContext;
import yx.ssp.log.Logger;

/**
 * NativeAd Impl of NativeAdUIController
 */
public class NativeAdController {
    private View view;
    private FeedbackStore<AdInfo> feedbackStore;
    private AdInfo adData;
    /**
     * Uses the main looper, so the exposure task runs on the UI thread whichever thread calls
     * registerView.
     */
    private Handler handler;
    private NativeAd.NativeAdInteractionListener interactionListener;
    /**
     * Only the most recent task is kept here, so registerView and release can remove it from the
     * handler.
     */
    private ExposureTask exposureTask;
    private AdReporter<AdInfo> adReporter;

    public NativeAdController() {
        Context context = AppContext.getContext();
        // The same store goes to the AdReporter below, so tracked events and reported clicks land
        // in one place.
        feedbackStore = new FeedbackStore<>(context, "mimosdk_adfeedback");
        adReporter = new AdReporter<>(context, feedbackStore);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stops the reporter and removes the exposure task from the most recent registerView. The
     * feedback store and handler are kept.
     */
    public void release() {
        if (adReporter != null) {
            adReporter.release();
        }
        if (exposureTask != null) {
            handler.removeCallbacks(exposureTask);
        }
    }

    /**
     * bind view
     *
     * @param view view
     */
    public void registerView(View view, NativeAd.NativeAdInteractionListener interactionListener) {
        this.view = view;
        this.interactionListener = interactionListener;
        bindView();

        // The task posted by an earlier call is removed before a new ExposureTask replaces it.
        handler.removeCallbacks(exposureTask);
        exposureTask = new ExposureTask(handler, view, new ShowCallback(this));
        handler.post(exposureTask);
    }

    private void notifyShown() {
        trackAdEvent(TrackEvent.VIEW);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    private void bindView() {
        // A null view skips focus and click binding, but registerView still builds and posts an
        // ExposureTask with that null view.
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.setOnClickListener(new ClickCallback(this));
    }

    public void setAdData(AdInfo adData) {
        this.adData = adData;
    }

    public static void handleShow(NativeAdController controller) {
        controller.notifyShown();
    }

    public static void trackEvent(NativeAdController controller, TrackEvent event) {
        controller.trackAdEvent(event);
    }

    /**
     * Logs the event name and value, then records it against the adData current at that moment.
     */
    private void trackAdEvent(TrackEvent event) {
        Logger.debug("NativeAdUIController", "trackAdEvent ", event.name(), ",", event.getValue());
        feedbackStore.record(event, adData);
    }

    public static AdReporter<AdInfo> getAdReporter(NativeAdController controller) {
        return controller.adReporter;
    }

    public static AdInfo getAdData(NativeAdController controller) {
        return controller.adData;
    }

    public static NativeAd.NativeAdInteractionListener getInteractionListener(NativeAdController controller) {
        return controller.interactionListener;
    }
}
