/*
 * Receives the reply to a refresh request made by updateLoadAd. Loaded ads go to the shared
 * executor through LoadAdUpdater. Errors are only logged and never reach the app's load listener.
 */
package ad.banner;

import java.util.List;

import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.error.AdError;
import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;
import yx.ssp.thread.ExecutorHolder;

public class AdLoadCallback implements DispatchCallback {

   public final BannerAdImpl impl;

   public AdLoadCallback(BannerAdImpl impl) {
      this.impl = impl;
   }

   @Override
   public void onAdsLoaded(List<AdInfo> ads) {
      ExecutorHolder.EXECUTOR.submit(new LoadAdUpdater(this, ads));
   }

   @Override
   public void onError(AdError error) {
      Logger.debug("BannerAdImpl", "updateLoadAd error ", error.getCode(), " message ", error.getMessage());
   }
}
