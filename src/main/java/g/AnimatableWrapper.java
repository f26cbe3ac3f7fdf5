package g;

import android.graphics.drawable.Animatable;

import l0.A_2;

/**
 * Adapts an Animatable to A_2's start (I) and stop (J).
 */
public final class AnimatableWrapper extends A_2 {

    public final int kind;

    @Override
    public final void I() {
        // Kind 0 calls the Animatable directly. Any other kind requires the instance to also be an
        // h0.d_2, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                animatable.start();
                break;
            default:
                ((h0.d_2) animatable).start();
                break;
        }
    }

    @Override
    public final void J() {
        switch (kind) {
            case 0:
                animatable.stop();
                break;
            default:
                ((h0.d_2) animatable).stop();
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
