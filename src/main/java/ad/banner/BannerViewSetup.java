/*
 * Marks the controller as creating and builds a BannerAdView that listens to the controller, then
 * binds adInfo to it. The new view stays local and is never given to the controller here. Failures
 * are logged and sent to onCreateFailed.
 */
package ad.banner;

import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;

public class BannerViewSetup implements Runnable {
    public final BannerUIController controller;
    public final AdInfo adInfo;

    public BannerViewSetup(BannerUIController controller, AdInfo adInfo) {
        this.controller = controller;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        try {
            this.controller.setCreating(true);
            BannerAdView bannerAdView = new BannerAdView(this.controller.getContext());
            bannerAdView.setListener(this.controller);
            bannerAdView.bindAd(this.adInfo);
            // This is reached only when bindAd returns normally, so a failed bind leaves the
            // controller's ad info unchanged.
            this.controller.setAdInfo(this.adInfo);
        } catch (Exception e) {
            Logger.error("BannerUIController", "Failed to create view", e);
            this.controller.onCreateFailed();
        }
    }
}
