/*
 * Posted to the main thread by scheduleFailure, so a failed asset download reaches onAdLoadFailed
 * on the UI thread.
 */
package yx.ssp.rewardvideo;

import yx.ssp.error.AdError;

public class FailureTask implements Runnable {
    public final RewardVideoController controller;
    public final AdError error;

    public FailureTask(RewardVideoController controller, AdError error) {
        this.controller = controller;
        this.error = error;
    }


    @Override
    public void run() {
        RewardVideoController.notifyLoadFailed(controller, error);
    }
}
