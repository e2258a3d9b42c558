/*
 * Bridges AdLoader results to one RewardVideoController. Loaded ads are submitted to a background
 * executor through preloadAds, while errors call notifyLoadFailed directly on whichever thread
 * delivers them.
 */
package yx.ssp.rewardvideo;

import java.util.List;

import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.error.AdError;
import yx.ssp.model.AdInfo;

public class RewardLoadCallback implements DispatchCallback {
    public final RewardVideoController controller;

    public RewardLoadCallback(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdsLoaded(List<AdInfo> ads) {
        RewardVideoController.preloadAds(controller, ads);
    }

    @Override
    public void onError(AdError error) {
        RewardVideoController.notifyLoadFailed(controller, error);
    }
}
