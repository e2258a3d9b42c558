/*
 * Bridges the ad loader's dispatch callbacks back to a SplashAdImpl: a loaded list is handed on
 * for resource resolution, and an error is logged with its code and forwarded as a load failure.
 */
package yx.ssp.splash;

import java.util.List;

import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;
import yx.ssp.error.AdError;

public class LoadCallback implements DispatchCallback {
    public final SplashAdImpl splashAd;

    public LoadCallback(SplashAdImpl splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onAdsLoaded(List<AdInfo> ads) {
        Logger.debug("SplashAdImpl", "onLoad() onSuccess()");
        SplashAdImpl.onAdsLoaded(splashAd, ads);
    }

    @Override
    public void onError(AdError error) {
        Logger.error("SplashAdImpl", "loadAndShow onFailure errorCode=" + error.getCode());
        SplashAdImpl.onLoadFailed(splashAd, error);
    }
}
