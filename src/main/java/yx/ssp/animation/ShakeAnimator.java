/*
 * Rocks the view about its rotation, swinging 10, 6 and then 3 degrees each way before it settles
 * back at 0.
 */
package yx.ssp.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class ShakeAnimator extends BaseAnimator {
    @Override
    public void animate(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 3, -3, 0));
    }
}
