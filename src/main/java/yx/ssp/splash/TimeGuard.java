/*
 * The delayed task the controller posts when the splash shows; its onTimeout dismisses the splash
 * through the skip button's path, without tracking a CLOSE event.
 */
package yx.ssp.splash;

import yx.ssp.task.SafeRunnable;

public class TimeGuard extends SafeRunnable {
    public final SplashAdUIController controller;

    public TimeGuard(SplashAdUIController controller, String tag, String msg) {
        super(tag, msg);
        this.controller = controller;
    }

    @Override
    public void onTimeout() {
        SplashAdUIController.onViewDismissed(controller);
    }
}
