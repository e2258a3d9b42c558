/*
 * Forwards an ExposureTask's show signal to the controller, which records a VIEW event and calls
 * onAdShow.
 */
package yx.ssp.nativead;

import ads.sdk.core.internal.common.exposure.ExposureTask;

public class ShowCallback implements ExposureTask.ExposureListener {
    public final NativeAdController controller;

    public ShowCallback(NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdShow() {
        NativeAdController.handleShow(controller);
    }
}
