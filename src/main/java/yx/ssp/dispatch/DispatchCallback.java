package yx.ssp.dispatch;

import java.util.List;

import yx.ssp.error.AdError;
import yx.ssp.model.AdInfo;

public interface DispatchCallback {
    /**
     * Called with the ads parsed from a successful response.
     */
    void onAdsLoaded(List<AdInfo> adInfos);

    /**
     * Called when the request fails.
     */
    void onError(AdError error);
}
