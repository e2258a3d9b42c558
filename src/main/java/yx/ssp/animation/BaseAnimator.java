/*
 * Builds property animations for a view and plays them through one shared AnimatorSet, with
 * builder-style setters that return this for chaining. A subclass fills the set in animate. play
 * first resets the view's alpha and transform, then calls animate. start later copies the stored
 * repeat count and mode onto each ValueAnimator child and applies the duration before starting.
 * play has to come before start, or start runs a set with no children.
 */
package yx.ssp.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.List;

public abstract class BaseAnimator {
    private long duration = 1000L;
    private int repeatCount=0;
    private int repeatMode = ValueAnimator.RESTART;
    /**
     * Created once per instance and shared by play, start and cancel, so each of them works on the
     * same children.
     */
    private AnimatorSet animatorSet;

    public BaseAnimator() {
        animatorSet = new AnimatorSet();
    }
    /** 重复模式，{@link ValueAnimator#REVERSE}、{@link ValueAnimator#RESTART} */
    public BaseAnimator setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public abstract void animate(View target);
    public AnimatorSet getAnimatorSet(){
        return animatorSet;
    }

    /** 重复次数 */
    public BaseAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        // The interpolator goes onto the set at once. Duration and the repeat settings are only
        // kept in fields and are applied in start.
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public void resetViewState(View target) {
        // 注，这里还原的属性必须和需要进行属性动画的属性一致。

        if (target == null) {
            return;
        }

        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationY(0);
        target.setRotationX(0);
    }

    /** 播放属性动画. */
    public BaseAnimator play(View target) {
        // Resetting first makes the animation begin from neutral values, such as scale 1 and
        // rotation 0, even if an earlier run was cancelled partway through.
        resetViewState(target);
        animate(target);
        return this;
    }

    /** 开始播放属性动画. */
    public void start() {
        List<Animator> animators = animatorSet.getChildAnimations();
        // Repeat settings are applied per child because the set has none of its own. Children that
        // are not ValueAnimator instances keep their own settings.
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }

        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public void cancel() {
        animatorSet.cancel();
    }
}
