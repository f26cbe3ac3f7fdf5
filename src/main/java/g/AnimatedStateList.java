package g;

import android.content.res.Resources;

import androidx.appcompat.graphics.drawable.DrawableContainerCompat;

/**
 * The drawable that a DrawableContainerState builds: a container that holds the state it was
 * built from, whose children report to it.
 */
public final class AnimatedStateList extends DrawableContainerCompat {
    public final DrawableContainerState state;

    public AnimatedStateList(DrawableContainerState state, Resources resources) {
        this.state = state;
    }
}
