/*
 * Routes a click on the ad image layout to the controller's click handling, which reports it,
 * records it, may close the popup and tells the app.
 */
package yx.ssp.interstitial;

import android.view.View;

public class ImageClickListener implements View.OnClickListener {
    public final InterstitialUIController controller;

    public ImageClickListener(InterstitialUIController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
    	InterstitialUIController.handleAdClick(this.controller);
    }
}
