/*
 * A Robolectric test that builds an AppCompat dialog through AlertDialogController. It checks that
 * installContent puts the title, message and button labels into their views. It also checks that
 * clicking the positive button calls its listener with the dialog and that button's id, then
 * dismisses the dialog.
 */
package app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogControllerTest {

    @Test
    public void installContentLaysOutTheDialogAndAButtonClickReachesItsListenerThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppCompatDialog dialog = new AppCompatDialog(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The dialog supplies the themed context and the window that the controller lays its views
        // into.
        AlertDialogController alert = new AlertDialogController(dialog.getContext(), dialog, dialog.getWindow());
        List<Integer> clicks = new ArrayList<>();
        alert.title = "Remove folder";
        alert.message = "The folder leaves the list.";
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Remove", (d, which) -> {
            assertSame(dialog, d);
            clicks.add(which);
        });
        // A button with a null listener still shows its label; the neutral button is never set, so
        // it is expected to be hidden.
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", null);
        alert.installContent();
        dialog.show();

        assertEquals("Remove folder", alert.titleView.getText().toString());
        assertEquals("The folder leaves the list.", alert.messageView.getText().toString());
        assertEquals("Remove", alert.positiveButton.getText().toString());
        assertEquals("Cancel", alert.negativeButton.getText().toString());
        assertEquals(View.GONE, alert.neutralButton.getVisibility());
        assertTrue(dialog.isShowing());

        alert.positiveButton.performClick();
        // Runs the main looper's pending work, so anything the click posted, such as the listener
        // call or the dismissal, has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }
}
