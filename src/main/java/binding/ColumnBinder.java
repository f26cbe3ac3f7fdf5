package binding;

import androidx.lifecycle.Observer;

import app.galtezo.GalteZoFragment;

/**
 * Hands an owner to the code that fills it in: the UI hub (kind 0), the viewer list whose column
 * indexes a navigator resolves (kind 2). Kind 1 observes the settings change count for a viewer
 * page, which re-applies the settings when another page changed them.
 */
public final class ColumnBinder implements Observer<Long> {
    public final int kind;
    public final Object owner;

    public ColumnBinder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Long count) {
        if (kind == 1 && count != null) {
            GalteZoFragment page = (GalteZoFragment) owner;
            if (page.changeCount != count) {
                page.changeCount = count;
                page.applySettings(false);
            }
        }
    }
}
