/*
 * Executor task for a refresh reply. The first ad, if any, goes to prepareResource to update the
 * shown banner; a null or empty list is only logged.
 */
package ad.banner;

import java.util.List;

import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;

public class LoadAdUpdater implements Runnable {

   public final AdLoadCallback callback;
   public final List<AdInfo> adList;

   public LoadAdUpdater(AdLoadCallback callback, List<AdInfo> adList) {
      this.callback = callback;
      this.adList = adList;
   }

   @Override
   public void run() {
      if (this.adList != null && this.adList.size() != 0) {
         BannerAdImpl.prepareResource(this.callback.impl, this.adList.get(0));
      } else {
         Logger.debug("BannerAdImpl", "updateLoadAd no ad ");
      }
   }
}
