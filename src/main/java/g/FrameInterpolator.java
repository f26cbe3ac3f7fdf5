package g;

import android.animation.TimeInterpolator;

/**
 * Maps an animation's elapsed fraction to a frame position, so that each frame of an
 * AnimationDrawable keeps its own duration.
 */
public final class FrameInterpolator implements TimeInterpolator {
    public int[] frameTimes;
    public int frameCount;
    public int totalDuration;

    @Override
    public final float getInterpolation(float input) {
        int elapsed = (int) ((input * this.totalDuration) + 0.5f);
        int frame = 0;
        while (frame < this.frameCount && elapsed >= this.frameTimes[frame]) {
            elapsed -= this.frameTimes[frame];
            frame++;
        }
        float frameElapsed = frame < this.frameCount ? elapsed / (float) this.totalDuration : 0f;
        return (frame / (float) this.frameCount) + frameElapsed;
    }
}
