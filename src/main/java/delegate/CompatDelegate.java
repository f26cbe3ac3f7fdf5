package delegate;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * The action-mode state of an activity's compat delegate that PreviewManager's action-mode wrapper
 * reads and clears. appcompat keeps these package-private in its delegate, so this copy holds its
 * own; nothing in the app builds that wrapper.
 */
public class CompatDelegate {
    public ViewGroup contentRoot;
    public Window window;
    public PopupWindow actionModePopup;
    public Runnable showPopupRunnable;
    public View actionModeView;
    public ViewPropertyAnimatorCompat fadeAnimator;
    public ActionMode actionMode;

    /**
     * Brings whatever depends on an action mode being shown up to date; the base has nothing.
     */
    public void refreshState() {
    }
}
