/*
 * Executor task that takes the first loaded ad, passes its weight data to the load listener and
 * then starts fetching that ad's files.
 */
package yx.ssp.interstitial;

import java.util.List;

import yx.ssp.model.AdInfo;
import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;

public class DispatchFirstAdTask implements Runnable {
    public final InterstitialAdImpl adImpl;
    public final List adList;

    public DispatchFirstAdTask(InterstitialAdImpl adImpl, List list) {
        super();
        this.adImpl = adImpl;
        this.adList = list;
    }

    @Override
    public void run() {
        // Any further ads are ignored. A null or empty list fails the load with ERROR_2001, and
        // that call runs directly on this executor thread.
        if(this.adList != null && this.adList.size() != 0) {
            InterstitialAdImpl.callBackDataToMediation(this.adImpl, ((AdInfo)this.adList.get(0)));
            InterstitialAdImpl.prepareResources(this.adImpl, ((AdInfo)this.adList.get(0)));
            return;
        }

        InterstitialAdImpl.failLoadListener(this.adImpl, new AdError(ErrorCode.ERROR_2001));
    }
}
