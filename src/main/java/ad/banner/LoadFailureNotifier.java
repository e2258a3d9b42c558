/*
 * Runnable posted to the main thread by postFailure that reports an error to the load listener.
 */
package ad.banner;

import yx.ssp.error.AdError;

public class LoadFailureNotifier implements Runnable {

   public final BannerAdImpl bannerAdImpl;
   public final AdError error;

   public LoadFailureNotifier(BannerAdImpl impl, AdError error) {
      this.bannerAdImpl = impl;
      this.error = error;
   }

   @Override
   public void run() {
      BannerAdImpl.notifyLoadFailed(this.bannerAdImpl, this.error);
   }
}
