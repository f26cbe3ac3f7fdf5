package gesture;

import adjust.AdjustableState;

/**
 * Kind 5: applies the gesture listener's drags and pinches to an AdjustableState. Zoom stays
 * between 1 and 8; a double tap goes from 1 to 2.5 round the tapped point, or back to 1.
 */
public final class ColumnBinder {
    public final int kind;
    public final AdjustableState state;

    public ColumnBinder(int kind, AdjustableState state) {
        this.kind = kind;
        this.state = state;
    }

    public void scrollBy(float dx, float dy) {
        if (!state.ready) return;
        state.offsetX -= dx;
        state.offsetY -= dy;
        state.applyMatrix();
    }

    public void scale(float factor, float focusX, float focusY) {
        if (!state.ready) return;
        float zoom = Math.max(1f, Math.min(8f, state.zoom * factor));
        float applied = zoom / state.zoom;
        state.offsetX = focusX - (focusX - state.offsetX) * applied;
        state.offsetY = focusY - (focusY - state.offsetY) * applied;
        state.zoom = zoom;
        state.applyMatrix();
    }

    public void toggleZoom(float x, float y) {
        scale(state.zoom > 1f ? 1f / state.zoom : 2.5f, x, y);
    }
}
