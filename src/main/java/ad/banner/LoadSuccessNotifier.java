/*
 * Runnable posted to the main thread by notifyLoadSuccess to report load success.
 */
package ad.banner;

public class LoadSuccessNotifier implements Runnable {

   public final BannerAdImpl impl;

   public LoadSuccessNotifier(BannerAdImpl impl) {
      this.impl = impl;
   }

   @Override
   public void run() {
      BannerAdImpl.getLoadListener(this.impl).onBannerAdLoadSuccess();
   }
}
