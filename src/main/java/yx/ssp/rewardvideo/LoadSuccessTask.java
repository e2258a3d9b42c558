package yx.ssp.rewardvideo;

import java.util.List;

import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;
import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;

/**
 * Runs on ExecutorHolder.EXECUTOR, so onAdRequestSuccess and the mediation call run off the main
 * thread. A null or empty list fails with ERROR_2001; otherwise only the first ad is used.
 */
public class LoadSuccessTask implements Runnable {
    public final RewardVideoController controller;
    public final List ads;

    public LoadSuccessTask(RewardVideoController controller, List ads) {
        this.controller = controller;
        this.ads = ads;
    }


    @Override
    public void run() {
        if (ads == null || ads.size() == 0) {
            RewardVideoController.notifyLoadFailed(controller, new AdError(ErrorCode.ERROR_2001));
            return;
        }

        // 加载成功回调
        if (RewardVideoController.getLoadListener(controller) != null) {
            Logger.debug("RewardVideoAdImpl", "onAdRequestSuccess");
            RewardVideoController.getLoadListener(controller).onAdRequestSuccess();
        }

        // mediation
        RewardVideoController.callBackDataToMediation(controller, (AdInfo) ads.get(0));

        // 得到数据，并预加载资源
        RewardVideoController.applyAdData(controller, (AdInfo) ads.get(0));
    }
}
