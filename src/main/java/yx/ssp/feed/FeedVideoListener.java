/*
 * Bridges the video view's callbacks to the controller. a() dismisses the ad through the
 * controller. Start, pause and resume are forwarded to the interaction listener, which is read
 * anew on each call, so a listener set after the view was built still receives them.
 */
package yx.ssp.feed;

import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;

public class FeedVideoListener implements FeedVideoView.b {
    public final FeedUIController controller;

    public FeedVideoListener(FeedUIController controller) {
        this.controller = controller;
    }

    /**
     * Leads to onAdDismiss, which notifies the listener, clears the container, records a close and
     * destroys the controller.
     */
    @Override
    public void a() {
        FeedUIController.onDismiss(controller);
    }

    @Override
    public void onVideoPause() {
        if (FeedUIController.getInteractionListener(controller) != null) {
            FeedUIController.getInteractionListener(controller).onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (FeedUIController.getInteractionListener(controller) != null) {
            FeedUIController.getInteractionListener(controller).onVideoResume();
        }
    }

    @Override
    public void onVideoStart() {
        if (FeedUIController.getInteractionListener(controller) != null) {
            FeedUIController.getInteractionListener(controller).onVideoStart();
        }
    }
}
