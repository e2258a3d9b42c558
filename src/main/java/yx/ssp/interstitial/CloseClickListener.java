/*
 * Routes a click to the controller's close handling. The controller attaches this listener to the
 * close image, and only for non-video ads.
 */
package yx.ssp.interstitial;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final InterstitialUIController controller;

    public CloseClickListener(InterstitialUIController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        InterstitialUIController.handleClose(this.controller);
    }
}
