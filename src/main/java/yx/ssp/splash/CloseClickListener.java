/*
 * Handles the skip button: records a CLOSE event, then dismisses the splash through the same
 * controller path the time guard uses.
 */
package yx.ssp.splash;

import android.view.View;

import yx.ssp.track.TrackEvent;

public class CloseClickListener implements View.OnClickListener {
    public final AdRenderTask renderTask;

    public CloseClickListener(AdRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    @Override
    public void onClick(View view) {
        SplashAdUIController.trackEvent(renderTask.controller, TrackEvent.CLOSE);
        SplashAdUIController.onViewDismissed(renderTask.controller);
    }
}
