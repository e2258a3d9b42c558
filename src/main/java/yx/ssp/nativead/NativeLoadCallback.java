/*
 * Bridges AdLoader results to one NativeAdLoader: loaded ads go to dispatchResult and errors to
 * dispatchError, and both end at that loader's load listener.
 */
package yx.ssp.nativead;

import java.util.List;

import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.error.AdError;
import yx.ssp.model.AdInfo;

public class NativeLoadCallback implements DispatchCallback {
    public final NativeAdLoader loader;

    public NativeLoadCallback(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdsLoaded(List<AdInfo> ads) {
        NativeAdLoader.dispatchResult(loader, ads);
    }

    @Override
    public void onError(AdError error) {
        NativeAdLoader.dispatchError(loader, error);
    }
}
