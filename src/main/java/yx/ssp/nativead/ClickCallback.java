/*
 * Click listener on the registered ad view: each click records a CLICK event, passes the current
 * ad data to the controller's reporter, then calls onAdClick if a listener exists.
 */
package yx.ssp.nativead;

import android.view.View;

import yx.ssp.track.TrackEvent;

public class ClickCallback implements View.OnClickListener {
    public final NativeAdController controller;

    public ClickCallback(NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        NativeAdController.trackEvent(controller, TrackEvent.CLICK);
        NativeAdController.getAdReporter(controller).handleClick(NativeAdController.getAdData(controller));
        if (NativeAdController.getInteractionListener(controller) != null) {
            NativeAdController.getInteractionListener(controller).onAdClick();
        }
    }
}
