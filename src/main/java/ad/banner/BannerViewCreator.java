/*
 * Builds a fresh BannerAdView from the controller's context and binds adInfo to it. The view is
 * stored in the controller before setListener and bindAd run. If bindAd throws, the controller
 * therefore still holds this view. Any exception is logged and passed to onCreateFailed.
 */
package ad.banner;

import yx.ssp.model.AdInfo;
import yx.ssp.log.Logger;

public class BannerViewCreator implements Runnable {
    public final BannerUIController controller;
    public final AdInfo adInfo;

    public BannerViewCreator(BannerUIController controller, AdInfo adInfo) {
        this.controller = controller;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        try {
            Logger.debug("BannerUIController", "create and config bannerView");
            controller.setAdView(new BannerAdView(controller.getContext()));
            controller.getAdView().setListener(controller);
            controller.getAdView().bindAd(adInfo);
        } catch (Exception exception) {
            Logger.error("BannerUIController", "Failed to create view", exception);
            controller.onCreateFailed();
        }
    }
}
