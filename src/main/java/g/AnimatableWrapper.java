package g;

import android.graphics.drawable.Animatable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Adapts an Animatable to Transition's start and stop.
 */
public final class AnimatableWrapper extends Transition {

    public final int kind;

    @Override
    public final void start() {
        // Kind 0 calls the Animatable directly. Any other kind requires the instance to also be an
        // AnimatedVectorDrawableCompat, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                animatable.start();
                break;
            default:
                ((AnimatedVectorDrawableCompat) animatable).start();
                break;
        }
    }

    @Override
    public final void stop() {
        switch (kind) {
            case 0:
                animatable.stop();
                break;
            default:
                ((AnimatedVectorDrawableCompat) animatable).stop();
                break;
        }
    }

    public AnimatableWrapper(Animatable animatable, int kind) {
        super();
        this.kind = kind;
        this.animatable = animatable;
    }

    public final Animatable animatable;
}
