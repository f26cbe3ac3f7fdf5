package g;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import l0.A_2;

/**
 * Plays an AnimationDrawable by animating its currentIndex from the first frame to the last, or
 * from last to first when reversed.
 */
public final class AnimationDrawableAnimator extends A_2 {

    public final boolean oneShot;

    public final ObjectAnimator animator;

    @Override
    public final void A() {
        animator.reverse();
    }

    @Override
    public final void I() {
        animator.start();
    }

    @Override
    public final void J() {
        animator.cancel();
    }

    @Override
    public final boolean i() {
        return oneShot;
    }

    public AnimationDrawableAnimator(AnimationDrawable animationDrawable, boolean reversed, boolean oneShot) {
        int n = animationDrawable.getNumberOfFrames();
        int fromFrame = reversed ? n - 1 : 0;
        int toFrame = reversed ? 0 : n - 1;
        // Per-frame durations go into a in playback order, and their sum goes into c, which sets
        // the animator's length. For example, frames of 100, 50 and 150 ms give 300 ms.
        d_2 frameInterpolator = new d_2();
        int frameCount = animationDrawable.getNumberOfFrames();
        frameInterpolator.b = frameCount;
        int[] frameTimes = frameInterpolator.a;
        if (frameTimes == null || frameTimes.length < frameCount) {
            frameInterpolator.a = new int[frameCount];
        }
        frameTimes = frameInterpolator.a;
        n = 0;
        for (int index = 0; index < frameCount; index++) {
            int frameDuration = animationDrawable
                    .getDuration(reversed ? (frameCount - index) - 1 : index);
            frameTimes[index] = frameDuration;
            n += frameDuration;
        }
        frameInterpolator.c = n;
        ObjectAnimator ofInt = ObjectAnimator.ofInt(animationDrawable, "currentIndex", new int[]{fromFrame, toFrame});
        // Starting this animator cancels any other running animator on the same drawable and
        // property.
        ofInt.setAutoCancel(true);
        ofInt.setDuration(frameInterpolator.c);
        ofInt.setInterpolator(frameInterpolator);
        this.oneShot = oneShot;
        this.animator = ofInt;
    }
}
