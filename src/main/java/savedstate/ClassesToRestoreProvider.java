/*
 * Supplies saved-state bundles to an AndroidX SavedStateRegistry, with the constructor used fixing
 * the kind and what target holds.
 */
package savedstate;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistry.SavedStateProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Kind 0 saves its set of class names. Kind 1 reads its activity's saved state registry and
 * saves an empty bundle.
 */
public final class ClassesToRestoreProvider implements SavedStateProvider {
    /**
     * A LinkedHashSet of class names for kind 0, the owning activity for kind 1; saveState casts
     * it according to kind.
     */
    public final Object target;
    public final int kind;

    @Override
    public Bundle saveState() {
        switch (kind) {
            case 0: {
                Bundle bundle = new Bundle();
                // Copying into an ArrayList keeps the set's insertion order and gives the type
                // that putStringArrayList requires.
                ArrayList<String> classesToRestore =
                        new ArrayList<String>(((LinkedHashSet<String>) target));
                bundle.putStringArrayList("classes_to_restore", classesToRestore);
                return bundle;
            }
            default: {
                Bundle bundle = new Bundle();
                AppCompatActivity owner = (AppCompatActivity) target;
                owner.getSavedStateRegistry();
                return bundle;
            }
        }
    }

    public ClassesToRestoreProvider(SavedStateRegistry registry) {
        kind = 0;

        this.target = new LinkedHashSet<String>();
        // Registers under the Restarter key during construction; the registry rejects a second
        // provider with the same key.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter",
                this);
    }

    public ClassesToRestoreProvider(AppCompatActivity owner) {
        kind = 1;

        this.target = owner;
    }
}
