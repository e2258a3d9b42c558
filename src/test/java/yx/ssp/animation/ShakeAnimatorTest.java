/*
 * Plays ShakeAnimator on a view whose rotation starts at 45. The test advances the main looper in
 * 50 ms steps and records the extreme rotations after each step. It checks that the view swings
 * between 5 and 10 degrees each way, that the run lasts at least two durations, and that the view
 * ends stopped at rotation 0.
 */
package yx.ssp.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * ShakeAnimator on a view in an activity, as a caller plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeAnimatorTest {
    @Test
    public void shakeRotatesTheViewBothWaysAndEndsAtRest() {
        // Frames come as the clock moves, not all at once.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        view.setRotation(45);

        ShakeAnimator animator = new ShakeAnimator();
        animator.setDuration(700).setRepeatCount(1).play(view);
        // play must reset the rotation from 45 to 0 before the animation starts.
        assertEquals(0f, view.getRotation(), 0f);
        long startedAt = SystemClock.uptimeMillis();
        animator.start();
        // Both extremes start at 0, so the assertions pass only if the rotation crossed to each
        // side.
        float max = 0;
        float min = 0;
        // 100 steps of 50 ms cap the loop at 5000 ms of clock if the set never stops running.
        for (int i = 0; i < 100 && animator.getAnimatorSet().isRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            max = Math.max(max, view.getRotation());
            min = Math.min(min, view.getRotation());
        }
        assertTrue(max > 5 && max <= 10);
        assertTrue(min < -5 && min >= -10);
        // Played twice over: once and one repeat.
        assertTrue(SystemClock.uptimeMillis() - startedAt >= 1400);
        assertFalse(animator.getAnimatorSet().isRunning());
        assertEquals(0f, view.getRotation(), 0f);
    }
}
