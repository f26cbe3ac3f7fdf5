/*
 * Base for a popup that shows a menu's items as a list: it is the menu's presenter but manages its
 * own views, and a click on a row performs that row's item through the adapter's menu. Subclasses
 * supply the anchor, gravity, offsets, title and dismissal; the static helpers decide whether rows
 * keep room for icons and measure how wide the list must be.
 */
package app.menu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * Base of a popup that lists a menu's items: it is the menu's presenter, and a click on an item
 * performs that item's action.
 */
public abstract class BaseMenuPopup implements ShowableListMenu, MenuPresenter, AdapterView.OnItemClickListener {
    public Rect epicenterBounds;

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void addMenu(MenuBuilder menu);

    public abstract void setGravity(int gravity);

    public abstract void setAnchorView(View anchor);

    public abstract void setHorizontalOffset(int x);

    public abstract void setVerticalOffset(int y);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        // Presenting through a MenuView is refused; the popup's list is the only view.
        throw new UnsupportedOperationException("MenuPopups manage their own views");
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched from the outer adapter, since with a header view the clicked
        // position counts the header rows and HeaderViewListAdapter maps it; only the menu comes
        // from the wrapped MenuAdapter.
        ListAdapter outer = (ListAdapter) parent.getAdapter();
        // A header view wraps the menu's adapter.
        ListAdapter inner = outer instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) outer).getWrappedAdapter() : outer;
        ((MenuAdapter) inner).getAdapterMenu().performItemAction((MenuItem) outer.getItem(position), this, 0);
    }

    /**
     * True when a visible item has an icon, so that every item keeps room for one.
     */
    public static boolean shouldShowIcons(MenuBuilder menu) {
        // Stops at the first visible item with an icon; icons on hidden items do not count, so a
        // menu whose only icons are hidden returns false.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The widest item view of the adapter, measured unbounded, capped at maxWidth.
     */
    public static int measureContentWidth(ListAdapter adapter, Context context, int maxWidth) {
        int width = 0;
        View itemView = null;
        int itemType = 0;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A detached parent gives getView layout params to inflate against; it is never shown.
        ViewGroup parent = new FrameLayout(context);
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            // A recycled view is reused only for rows of the same view type, so a type change
            // drops it. With types 0, 0, 1 the first two rows share a view and the third gets a
            // new one; itemType starts at 0 to match the usual first type.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            // UNSPECIFIED lets each row report its natural width without a limit.
            itemView.measure(unspecified, unspecified);
            int itemWidth = itemView.getMeasuredWidth();
            // Once a row reaches maxWidth the rest are not measured: with maxWidth 300, a row of
            // 320 returns 300 at once.
            if (itemWidth >= maxWidth) {
                return maxWidth;
            }
            width = Math.max(width, itemWidth);
        }
        // An empty adapter gives 0.
        return width;
    }
}
