/*
 * Finishes the fade-out started by the controller's dismissSplash: only when the animation ends
 * are the container's views removed and the container hidden, so the ad stays visible while it
 * fades.
 */
package yx.ssp.splash;

import android.view.View;
import android.view.animation.Animation;

public class DismissAnimationListener implements Animation.AnimationListener {
    public final SplashAdUIController controller;

    public DismissAnimationListener(SplashAdUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        SplashAdUIController.getContainer(controller).removeAllViews();
        SplashAdUIController.getContainer(controller).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
