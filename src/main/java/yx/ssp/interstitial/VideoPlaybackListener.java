/*
 * Receives video view events for one shown video ad and reaches the controller through the
 * InflateVideoAdTask that created it. Start and resume set fullscreenApplied, pause and end clear
 * it, and each of these passes the event on to the app's interaction listener when one is set. a()
 * closes through the same path as the close button, and clicks go through the common click
 * handling.
 */
package yx.ssp.interstitial;

import com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView;

public class VideoPlaybackListener implements InterstitialVideoView.a_2 {
	/**
	 * Only its controller field is ever used.
	 */
	public final InflateVideoAdTask inflateTask;
	
    public VideoPlaybackListener(InflateVideoAdTask inflateTask) {
        super();
        this.inflateTask = inflateTask;
    }

    @Override  // com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView$a_2
    public void a() {
        InterstitialUIController.handleClose(this.inflateTask.controller);
    }

    @Override  // com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView$a_2
    public void onAdClick() {
        InterstitialUIController.handleAdClick(this.inflateTask.controller);
    }

    @Override  // com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView$a_2
    public void onVideoEnd() {
        // With the flag cleared, a later activity resume can reach the video view through the
        // watcher. b() is called on the popup before the app hears of the end.
        InterstitialUIController.setFullscreenApplied(this.inflateTask.controller, false);
        InterstitialUIController.getPopupWindow(this.inflateTask.controller).b();
        if(InterstitialUIController.getInteractionListener(this.inflateTask.controller) != null) {
            InterstitialUIController.getInteractionListener(this.inflateTask.controller).onVideoEnd();
        }
    }

    @Override  // com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView$a_2
    public void onVideoPause() {
        InterstitialUIController.setFullscreenApplied(this.inflateTask.controller, false);
        if(InterstitialUIController.getInteractionListener(this.inflateTask.controller) != null) {
            InterstitialUIController.getInteractionListener(this.inflateTask.controller).onVideoPause();
        }
    }

    @Override  // com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView$a_2
    public void onVideoResume() {
        InterstitialUIController.setFullscreenApplied(this.inflateTask.controller, true);
        if(InterstitialUIController.getInteractionListener(this.inflateTask.controller) != null) {
            InterstitialUIController.getInteractionListener(this.inflateTask.controller).onVideoResume();
        }
    }

    @Override  // com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView$a_2
    public void onVideoStart() {
        // Setting the flag lets a later activity pause reach the video view through
        // ActivityLifecycleWatcher.
        InterstitialUIController.setFullscreenApplied(this.inflateTask.controller, true);
        if(InterstitialUIController.getInteractionListener(this.inflateTask.controller) != null) {
            InterstitialUIController.getInteractionListener(this.inflateTask.controller).onVideoStart();
        }
    }
}
