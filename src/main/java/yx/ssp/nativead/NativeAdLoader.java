/*
 * Loads a single native ad for a placement and hands it to the app. loadAd sends a one-ad
 * AdRequest to the shared AdLoader with a NativeLoadCallback, which routes results back through
 * dispatchResult or dispatchError. On success, the first ad goes to the controller for later view
 * tracking and is wrapped in a NativeAdWrapper for the load listener.
 */
package yx.ssp.nativead;

import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;

import java.util.List;

import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;
import yx.ssp.loader.AdLoader;
import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;

public class NativeAdLoader {
    private NativeAdController controller = new NativeAdController();
    /**
     * Replaced on each loadAd, so results and failures always go to the listener from the latest
     * call.
     */
    private NativeAd.NativeAdLoadListener loadListener;

    public void destroy() {
        if (controller != null) {
            controller.release();
        }
    }

    public void registerView(View view, NativeAd.NativeAdInteractionListener interactionListener) {
        controller.registerView(view, interactionListener);
    }

    public void loadAd(String posId, NativeAd.NativeAdLoadListener loadListener) {
        this.loadListener = loadListener;
        AdRequest request = new AdRequest();
        request.adCount = 1;
        request.tagId = posId;
        request.callback = new NativeLoadCallback(this);
        AdLoader.getInstance().load(request);
    }

    private void handleResult(List<AdInfo> ads) {
        // A null or empty result is reported as ERROR_2001 through the load listener, and the
        // controller keeps its previous ad data.
        if (ads == null || ads.size() == 0) {
            notifyFailure(new AdError(ErrorCode.ERROR_2001));
            return;
        }

        // Only the first element is used, even if the loader returns more than the one requested.
        AdInfo ad = ads.get(0);
        controller.setAdData(ad);

        NativeAdWrapper adWrapper = new NativeAdWrapper();
        adWrapper.setAdData(ad);
        if (loadListener != null) {
            loadListener.onAdLoadSuccess(adWrapper);
        }
    }

    private void notifyFailure(AdError error) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    public static void dispatchResult(NativeAdLoader loader, List ads) {
        loader.handleResult(ads);
    }

    public static void dispatchError(NativeAdLoader loader, AdError error) {
        loader.notifyFailure(error);
    }
}
