/*
 * Posted to the main thread by postLoadSuccess, so onAdLoadSuccess reaches the load listener on
 * the UI thread.
 */
package yx.ssp.rewardvideo;

public class SuccessNotifier implements Runnable {
    public final RewardVideoController controller;

    public SuccessNotifier(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        RewardVideoController.notifyLoadSuccess(controller);
    }
}
