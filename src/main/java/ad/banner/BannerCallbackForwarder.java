/*
 * Receives the first-load reply for loadAd. Ads go to BannerAdImpl.handleAdList for executor
 * processing, and errors go straight to the load listener on the calling thread.
 */
package ad.banner;

import java.util.List;

import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.error.AdError;
import yx.ssp.model.AdInfo;

public class BannerCallbackForwarder implements DispatchCallback {
   public final BannerAdImpl bannerAdImpl;

   public BannerCallbackForwarder(BannerAdImpl impl) {
      this.bannerAdImpl = impl;
   }

   @Override
   public void onAdsLoaded(List<AdInfo> ads) {
      BannerAdImpl.handleAdList(this.bannerAdImpl, ads);
   }

   @Override
   public void onError(AdError error) {
      BannerAdImpl.notifyLoadFailed(this.bannerAdImpl, error);
   }
}
