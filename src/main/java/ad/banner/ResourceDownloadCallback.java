package ad.banner;

import android.text.TextUtils;

import yx.ssp.cache.ResourceCache;
import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;

/**
 * Refresh-time download listener that updates the shown banner once its own resource arrives.
 * Failures are only logged. Either outcome for its own resource unregisters it.
 */
public class ResourceDownloadCallback implements ResourceCache.DownloadCallback {

   public final BannerAdImpl bannerAdImpl;
   public final String resourceKey;
   public final AdInfo ad;

   public ResourceDownloadCallback(BannerAdImpl impl, String key, AdInfo ad) {
      this.bannerAdImpl = impl;
      this.resourceKey = key;
      this.ad = ad;
   }

   @Override
   public void onDownloadFailed(String resourceKey) {
      Logger.debug("BannerAdImpl", "handleUpdateResource onResourceDownloadFailed ", resourceKey);
      if (TextUtils.equals(this.resourceKey, resourceKey)) {
         BannerAdImpl.getResourceCache(this.bannerAdImpl).removeListener(this);
      }
   }

   @Override
   public void onDownloadSuccess(String resourceKey) {
      // Completions for other keys are ignored, so only the resource this refresh asked for can
      // update the view.
      if (TextUtils.equals(this.resourceKey, resourceKey)) {
         BannerAdImpl.updateAdView(this.bannerAdImpl, this.ad);
         BannerAdImpl.getResourceCache(this.bannerAdImpl).removeListener(this);
      }

   }
}
