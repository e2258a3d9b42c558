/*
 * Handles a tap on the splash ad's click area: records a CLICK event, passes the ad to the
 * reporter's click handler, then has the controller report the click and dismiss the splash.
 */
package yx.ssp.splash;

import android.view.View;

import yx.ssp.track.TrackEvent;

public class AdClickListener implements View.OnClickListener {
    public final AdRenderTask renderTask;

    public AdClickListener(AdRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    @Override
    public void onClick(View view) {
        SplashAdUIController.trackEvent(renderTask.controller, TrackEvent.CLICK);
        SplashAdUIController.getAdReporter(renderTask.controller).handleClick(SplashAdUIController.getAdData(renderTask.controller));
        SplashAdUIController.onAdClicked(renderTask.controller);
    }
}
