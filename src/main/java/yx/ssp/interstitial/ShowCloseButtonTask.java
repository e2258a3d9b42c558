/*
 * Posted through the main handler 2000 ms after an image ad is set up, to make its close image
 * visible; destroy() cancels it if it is still pending.
 */
package yx.ssp.interstitial;

import android.view.View;

import yx.ssp.util.ResourceUtil;

public class ShowCloseButtonTask implements Runnable {
    public final InterstitialUIController controller;

    public ShowCloseButtonTask(InterstitialUIController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_close_img")).setVisibility(View.VISIBLE);
    }
}
