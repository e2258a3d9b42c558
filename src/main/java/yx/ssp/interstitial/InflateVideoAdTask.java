/*
 * Main-thread step that wires up a video ad once the layout is inflated. It looks up the event
 * layout and video view in the root view, hands the ad to the video view, forces a fullscreen
 * window when needed, and registers the playback listener before calling a() on the popup.
 */
package yx.ssp.interstitial;

import android.view.WindowManager;

import yx.ssp.util.ResourceUtil;

public class InflateVideoAdTask implements Runnable {
    public final InterstitialUIController controller;

    public InflateVideoAdTask(InterstitialUIController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        // The root view must already be set; inflateLayout sets it just before handing this task
        // to the main thread.
        InterstitialUIController.setEventLayout(this.controller, InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_ad_image_layout")));
        InterstitialUIController.setVideoView(this.controller, InterstitialUIController.getRootView(this.controller).findViewById(ResourceUtil.getId("mimo_interstitial_videoview")));
        InterstitialUIController.getVideoView(this.controller).setAdInfo(InterstitialUIController.getAdInfo(this.controller));
        // FLAG_FULLSCREEN is set only when the window was not already fullscreen, and
        // fullscreenResetNeeded tells destroy() to clear it again.
        if(!InterstitialUIController.isFullscreen(this.controller)) {
            InterstitialUIController.setFullscreenResetNeeded(this.controller, true);
            InterstitialUIController.getActivity(this.controller).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The listener holds this task so it can reach the controller when later playback events
        // arrive.
        InterstitialUIController.getVideoView(this.controller).setInterstitialMediaController(new VideoPlaybackListener(this));
        InterstitialUIController.getPopupWindow(this.controller).a();
    }
}
