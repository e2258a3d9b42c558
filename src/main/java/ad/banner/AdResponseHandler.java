/*
 * Executor task that handles the first-load reply from BannerCallbackForwarder. With at least one
 * ad it uses only the first; with a null or empty list it reports ERROR_2001 to the load listener.
 */
package ad.banner;

import java.util.List;

import yx.ssp.error.AdError;
import yx.ssp.error.ErrorCode;
import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;

public class AdResponseHandler implements Runnable {

   public final BannerAdImpl bannerAdImpl;
   public final List<AdInfo> adList;

   public AdResponseHandler(BannerAdImpl impl, List<AdInfo> list) {
      this.bannerAdImpl = impl;
      this.adList = list;
   }

   @Override
   public void run() {
      Logger.debug("BannerAdImpl", "handleAdResponse");
      if (this.adList != null && this.adList.size() != 0) {
         // DSP weights go to the mediation listener before the resource step, because that step
         // can report success at once when the image is already cached.
         BannerAdImpl.callBackDataToMediation(this.bannerAdImpl, this.adList.get(0));
         BannerAdImpl.prepareCachedResource(this.bannerAdImpl, this.adList.get(0));
      } else {
         BannerAdImpl.notifyLoadFailed(this.bannerAdImpl, new AdError(ErrorCode.ERROR_2001));
      }
   }
}
