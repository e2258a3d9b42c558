/*
 * Forwards the exposure task's shown signal to its FeedUIController, which notifies the
 * interaction listener and tracks the show.
 */
package yx.ssp.feed;

import ads.sdk.core.internal.common.exposure.ExposureTask;

public class FeedAdShowListener implements ExposureTask.ExposureListener {
    public final FeedUIController controller;

    public FeedAdShowListener(FeedUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdShow() {
        FeedUIController.onShown(controller);

    }
}
