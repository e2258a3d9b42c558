/*
 * Receives the dispatch result of a feed request and hands it to the FeedAdImpl that made it. Only
 * the first ad of a non-empty list is used, and a null or empty list becomes a load failure with
 * ERROR_2001.
 */
package yx.ssp.feed;

import java.util.List;

import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;
import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;

public class FeedLoadCallback implements DispatchCallback {
    public final FeedAdImpl owner;

    public FeedLoadCallback(FeedAdImpl feedAd) {
        owner = feedAd;
    }

    @Override
    public void onAdsLoaded(List<AdInfo> adInfos) {
        if (adInfos == null || adInfos.size() == 0) {
            FeedAdImpl.failLoad(owner, new AdError(ErrorCode.ERROR_2001));
        } else {
            Logger.debug("FeedAdImpl", "onLoad() onSuccess()");
            FeedAdImpl.loadAdInfo(owner, adInfos.get(0));
        }
    }

    @Override
    public void onError(AdError error) {
        Logger.error("FeedAdImpl", "loadAndShow onFailure errorCode=" + error.getCode());
        // The error reaches the load listener directly on this callback's thread.
        FeedAdImpl.failLoad(owner, error);
    }
}
