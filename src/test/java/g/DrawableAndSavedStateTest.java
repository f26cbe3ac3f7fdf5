/*
 * Checks a drawable container state, an animatable wrapper and two saved-state helpers in one
 * pass. The container state maps view states to children through its stateSets array and derives a
 * constant size from all of its children. The wrapper forwards start and stop, and the saved-state
 * part drives a lifecycle through start and stop to show when saving is allowed.
 */
package g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.util.StateSet;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import savedstate.ClassesToRestoreProvider;
import savedstate.StartStopObserver;

@RunWith(RobolectricTestRunner.class)
public class DrawableAndSavedStateTest {

    @Test
    public void containerStatePicksChildrenAndSavedStateFollowsStartStop() {
        DrawableContainerState state = new DrawableContainerState(null, null, RuntimeEnvironment.getApplication().getResources());
        GradientDrawable pressed = new GradientDrawable();
        pressed.setSize(24, 10);
        GradientDrawable other = new GradientDrawable();
        other.setSize(48, 5);
        // addChild returns the new child's index, which is where its state set is stored.
        state.stateSets[state.addChild(pressed)] = new int[]{android.R.attr.state_pressed};
        state.stateSets[state.addChild(other)] = StateSet.WILD_CARD;
        // A pressed and enabled view matches the pressed set at index 0; with enabled alone, only
        // the wildcard at index 1 matches.
        assertEquals(0, state.indexOfStateSet(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}));
        assertEquals(1, state.indexOfStateSet(new int[]{android.R.attr.state_enabled}));
        // The constant size takes the largest width and the largest height separately: 48 wide
        // from other, 10 high from pressed.
        state.computeConstantSize();
        assertEquals(48, state.constantWidth);
        assertEquals(10, state.constantHeight);
        // A drawable made from the state shares this very state object rather than a copy.
        assertSame(state, ((AnimatedStateList) state.newDrawable()).state);

        List<String> calls = new ArrayList<>();
        Animatable animatable = new Animatable() {
            public void start() { calls.add("start"); }
            public void stop() { calls.add("stop"); }
            public boolean isRunning() { return false; }
        };
        // The wrapper passes start and stop through to the Animatable, in the order they are
        // called.
        Transition transition = new AnimatableWrapper(animatable, 0);
        transition.start();
        transition.stop();
        assertEquals(List.of("start", "stop"), calls);

        // createUnsafe leaves out LifecycleRegistry's main-thread checks, so events can be sent
        // from the test thread.
        LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(() -> null);
        SavedStateRegistryController controller = SavedStateRegistryController.create(new SavedStateRegistryOwner() {
            public Lifecycle getLifecycle() { return lifecycle; }
            // The owner's own registry getter returns null; the test uses the controller's
            // registry instead.
            public SavedStateRegistry getSavedStateRegistry() { return null; }
        });
        SavedStateRegistry registry = controller.getSavedStateRegistry();
        lifecycle.addObserver(new StartStopObserver(registry));
        // Saving is allowed after ON_START and refused again after ON_STOP, as the observer
        // follows the lifecycle.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(registry.isAllowingSavingState$savedstate_release());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(registry.isAllowingSavingState$savedstate_release());
        // The constructor registers a provider under the Restarter key; with no classes recorded,
        // it saves an empty list.
        new ClassesToRestoreProvider(registry);
        assertEquals(new ArrayList<String>(), registry.getSavedStateProvider("androidx.savedstate.Restarter")
                .saveState().getStringArrayList("classes_to_restore"));
    }
}
