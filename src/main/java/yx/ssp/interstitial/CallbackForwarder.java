package yx.ssp.interstitial;

import java.util.List;

import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.model.AdInfo;
import yx.ssp.error.AdError;

/**
 * Hands loader results back to the owning ad. load() creates a new forwarder for each request.
 */
public class CallbackForwarder implements DispatchCallback {
    public final InterstitialAdImpl adImpl;

    public CallbackForwarder(InterstitialAdImpl adImpl) {
        super();
        this.adImpl = adImpl;
    }

    @Override  // yx.ssp.dispatch.DispatchCallback
    public void onAdsLoaded(List<AdInfo> list) {
        // This may run on the loader's thread, so onAdsLoaded moves the work onto ExecutorHolder.EXECUTOR.
        InterstitialAdImpl.onAdsLoaded(this.adImpl, list);
    }

    @Override  // yx.ssp.dispatch.DispatchCallback
    public void onError(AdError adError) {
        InterstitialAdImpl.failLoadListener(this.adImpl, adError);
    }
}
