/*
 * Drives a banner on the main thread. show keeps the ad, container and listener and posts a
 * BannerViewCreator, and update posts a BannerViewSetup; the view then calls back here through
 * BannerAdViewListener. onViewReady puts the view into the container, slides it in when creating
 * is set, and tells the listener the ad showed and rendered. Clicks are recorded in the
 * FeedbackStore and handed to AdReporter. destroy releases the view and the reporter's market
 * listener.
 */
package ad.banner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;

import ads.sdk.core.internal.common.report.AdReporter;
import yx.ssp.error.ErrorCode;
import yx.ssp.feedback.FeedbackStore;
import yx.ssp.feedback.TouchInfo;
import yx.ssp.log.Logger;
import yx.ssp.model.AdInfo;
import yx.ssp.track.TrackEvent;
import yx.ssp.util.ThreadUtil;

/**
 * Puts a banner's view into the host container, swaps in refreshed ads, and reports the view's
 * events to the interaction listener.
 */
public class BannerUIController implements BannerAdView.BannerAdViewListener {
    private final Context context;
    /**
     * Holds the latest CLICK record and is also passed to the AdReporter.
     */
    private final FeedbackStore<AdInfo> feedbackStore;
    private final AdReporter<AdInfo> adReporter;
    /**
     * The ad that clicks are recorded and handled for; show and setAdInfo replace it.
     */
    private AdInfo adInfo;
    private ViewGroup container;
    private BannerAd.BannerInteractionListener listener;
    /**
     * Set only through setAdView; while it is null, getShowRatio returns 0.
     */
    private BannerAdView adView;
    /**
     * True while a refreshed ad's view is being built, so onViewReady swaps it in.
     */
    private boolean creating;

    public BannerUIController(Context context, FeedbackStore<AdInfo> feedbackStore) {
        this.context = context;
        this.feedbackStore = feedbackStore;
        this.adReporter = new AdReporter<>(context, feedbackStore);
    }

    public void show(AdInfo adInfo, ViewGroup container, BannerAd.BannerInteractionListener listener) {
        this.adInfo = adInfo;
        this.container = container;
        this.listener = listener;
        // The view is built on the main thread through ThreadUtil, with the ad passed along.
        ThreadUtil.runOnMainThread(new BannerViewCreator(this, adInfo));
    }

    public void update(AdInfo adInfo) {
        ThreadUtil.runOnMainThread(new BannerViewSetup(this, adInfo));
    }

    @Override
    public void onViewReady(BannerAdView view) {
        // Clears the container first, so the new banner replaces any earlier one instead of
        // sitting beside it.
        container.removeAllViews();
        container.addView(view);
        if (creating) {
            creating = false;
            // Slides the view in from the right: translationX starts at the container's width, for
            // example 1080 px, and animates to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", container.getWidth(), 0);
            animator.addListener(new BannerAnimatorListener(this, view));
            animator.start();
        }
        // Runs for every ready view, refreshed ones included, so the listener hears onAdShow and
        // onRenderSuccess once per view.
        if (listener != null) {
            listener.onAdShow();
            listener.onRenderSuccess();
        }
    }

    @Override
    public void onAdClick(TouchInfo touchInfo) {
        Logger.debug("BannerUIController", "onAdClick");
        // Stores the click with its touch position before AdReporter opens the deeplink, landing
        // page or market.
        feedbackStore.record(TrackEvent.CLICK, adInfo, touchInfo);
        adReporter.handleClick(adInfo);
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onCreateFailed() {
        if (listener != null) {
            // Reports code 3001, "create view failed", from ErrorCode.
            listener.onRenderFail(ErrorCode.ERROR_3001.code, ErrorCode.ERROR_3001.message);
        }
    }

    @Override
    public void onClosed() {
        // Null when onClosed arrives before show has set a container.
        if (container != null) {
            container.removeAllViews();
        }
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    /**
     * The share of the banner's area that is on screen, from 0 to 1.
     */
    public float getShowRatio() {
        Rect rect = new Rect();
        // Any of these cases means nothing is visible. The zero-size check also keeps the division
        // below from dividing by zero.
        if (adView == null || !adView.isShown() || !adView.getGlobalVisibleRect(rect)
                || adView.getWidth() == 0 || adView.getHeight() == 0) {
            return 0;
        }
        // Visible area over full area: a 1080x300 view with a 1080x150 visible rect gives 162000 /
        // 324000 = 0.5.
        return (float) (rect.width() * rect.height()) / (adView.getWidth() * adView.getHeight());
    }

    public Context getContext() {
        return context;
    }

    public BannerAdView getAdView() {
        return adView;
    }

    public void setAdView(BannerAdView adView) {
        this.adView = adView;
    }

    public void setCreating(boolean creating) {
        this.creating = creating;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Unregisters the market install listener, so no landing page opens after the banner is
        // gone.
        adReporter.release();
    }
}
