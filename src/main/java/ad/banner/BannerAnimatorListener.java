/*
 * Hands the displayed banner over to a new view when a transition animation finishes. On cancel it
 * installs adView right away; on a normal end it first destroys any different view the controller
 * still holds.
 */
package ad.banner;

import android.animation.Animator;

public class BannerAnimatorListener implements Animator.AnimatorListener {
    public final BannerUIController controller;
    public final BannerAdView adView;

    public BannerAnimatorListener(BannerUIController controller, BannerAdView adView) {
        this.controller = controller;
        this.adView = adView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.controller.setAdView(this.adView);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // On a normal end the previous view is destroyed first. A cancel has already installed
        // adView, which then stays.
        if (this.controller.getAdView() != null && this.controller.getAdView() != this.adView) {
            this.controller.getAdView().destroy();
        }

        // This runs after the destroy check, so the check still compares against the outgoing view
        // rather than adView.
        this.controller.setAdView(this.adView);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
