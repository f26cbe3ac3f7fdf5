/*
 * Checks a battery tracker and three constraint controllers under Robolectric. Battery low and
 * okay broadcasts, once the main looper runs, update the tracker's current state and reach a
 * listener, and the battery controller turns that state into a constrained-or-not answer. The
 * metered and not-roaming controllers are then checked on a WorkSpec requiring a metered network
 * and on hand-made NetworkStates.
 */
package constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import constraint.tracker.BatteryNotLowTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackersTest {

    @Test
    public void batteryBroadcastsReachListenersAndControllersDecide() {
        Context context = RuntimeEnvironment.getApplication();
        // With Runnable::run as the executor, the tracker's tasks run inline on the test thread.
        BatteryNotLowTracker tracker = new BatteryNotLowTracker(context, new WorkManagerTaskExecutor(Runnable::run));
        List<Object> seen = new ArrayList<>();
        tracker.listeners.add((ConstraintListener<Object>) seen::add);
        tracker.startTracking();
        SwitchableConstraintController batteryNotLow = new SwitchableConstraintController(tracker);

        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // Broadcasts are delivered on the main looper, so the tracker only sees the intent once
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, tracker.currentState);
        // A low battery sets the state to false, which the battery-not-low controller reports as
        // constrained, with reason code 5.
        assertTrue(batteryNotLow.isConstrained(tracker.currentState));
        assertEquals(5, batteryNotLow.getReason());

        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(batteryNotLow.isConstrained(tracker.currentState));
        // The listener received both states in order, first false on low and then true on okay.
        assertEquals(List.of(false, true), seen);
        tracker.stopTracking();

        WorkSpec spec = new WorkSpec("id", "Worker");
        spec.constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.METERED).build();
        NetworkMeteredController metered = new NetworkMeteredController(tracker);
        assertTrue(metered.hasConstraint(spec));
        // The spec requires METERED, not a non-roaming network, so only the metered controller
        // claims it.
        assertFalse(new NetworkNotRoamingController(tracker).hasConstraint(spec));
        // NetworkState arguments are connected, validated, metered and not-roaming: a metered
        // network leaves the work free, while an unmetered one constrains it.
        assertFalse(metered.isConstrained(new NetworkState(true, true, true, false)));
        assertTrue(metered.isConstrained(new NetworkState(true, true, false, true)));
    }
}
