/*
 * Plays an AnimationDrawable by letting an ObjectAnimator drive its currentIndex from the first
 * frame to the last, or from the last to the first when reversed. A FrameInterpolator loaded with
 * the frames' own durations shapes the timing, so each frame stays on screen for its own length.
 * start, stop and reverse delegate to that animator, and canReverse reports the flag given at
 * construction.
 */
package g;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

public final class AnimationDrawableAnimator extends Transition {

    public final boolean reversible;

    public final ObjectAnimator animator;

    @Override
    public final void reverse() {
        animator.reverse();
    }

    @Override
    public final void start() {
        animator.start();
    }

    @Override
    public final void stop() {
        // cancel leaves the drawable on the frame it has reached instead of jumping to the final
        // one.
        animator.cancel();
    }

    @Override
    public final boolean canReverse() {
        return reversible;
    }

    public AnimationDrawableAnimator(AnimationDrawable animationDrawable, boolean reversed, boolean reversible) {
        int n = animationDrawable.getNumberOfFrames();
        // With 4 frames, a reversed run goes from index 3 to 0; otherwise it goes from 0 to 3.
        int fromFrame = reversed ? n - 1 : 0;
        int toFrame = reversed ? 0 : n - 1;
        // Per-frame durations go into frameTimes in playback order, and their sum goes into
        // totalDuration, which sets
        // the animator's length. For example, frames of 100, 50 and 150 ms give 300 ms.
        FrameInterpolator frameInterpolator = new FrameInterpolator();
        int frameCount = animationDrawable.getNumberOfFrames();
        frameInterpolator.frameCount = frameCount;
        int[] frameTimes = frameInterpolator.frameTimes;
        if (frameTimes == null || frameTimes.length < frameCount) {
            frameInterpolator.frameTimes = new int[frameCount];
        }
        frameTimes = frameInterpolator.frameTimes;
        // n is reused here: it held the frame count and now accumulates the total duration.
        n = 0;
        for (int index = 0; index < frameCount; index++) {
            int frameDuration = animationDrawable
                    .getDuration(reversed ? (frameCount - index) - 1 : index);
            frameTimes[index] = frameDuration;
            n += frameDuration;
        }
        frameInterpolator.totalDuration = n;
        ObjectAnimator ofInt = ObjectAnimator.ofInt(animationDrawable, "currentIndex", new int[]{fromFrame, toFrame});
        // With auto-cancel on, starting this animator cancels any other running ObjectAnimator on
        // the same drawable and property.
        ofInt.setAutoCancel(true);
        ofInt.setDuration(frameInterpolator.totalDuration);
        ofInt.setInterpolator(frameInterpolator);
        this.reversible = reversible;
        this.animator = ofInt;
    }
}
