/*
 * Shows a StandardMenuPopup for a two-item MenuBuilder anchored on a bare view. It then checks
 * that the popup's list holds both items, and that clicking the first runs that item's listener
 * and dismisses the popup.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardMenuPopupTest {

    @Test
    public void showListsTheMenuItemsAndAClickPerformsTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<CharSequence> clicked = new ArrayList<>();
        MenuBuilder menu = new MenuBuilder(activity);
        // Only Open has a listener, so clicked records which item the popup performed.
        menu.add("Open").setOnMenuItemClickListener(item -> clicked.add(item.getTitle()));
        menu.add("Delete");
        StandardMenuPopup popup = new StandardMenuPopup(R.attr.popupMenuStyle, 0, activity, anchor, menu, false);
        popup.show();
        // Idling the main looper lets anything show() queued run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the first item added, Open.
        list.performItemClick(null, 0, 0);
        assertEquals(List.of("Open"), clicked);
        assertFalse(popup.isShowing());
    }
}
