/*
 * Shows a MenuBuilder's items as a modal dropdown list anchored to a view, through a
 * MenuPopupWindow fed by a MenuAdapter. The constructor registers the popup as a presenter of the
 * menu, so the menu calls back onCloseMenu and updateMenuView. show wires the dismiss, item click,
 * key, layout and attach listeners and displays the list; onDismiss removes them and closes the
 * menu. The dismissed flag is never cleared, so after one dismissal show throws. A selected
 * submenu opens in its own MenuPopupHelper at this popup's offsets and takes over the dismiss
 * listener.
 */
package app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.MenuPopupWindow;

public final class StandardMenuPopup extends BaseMenuPopup implements PopupWindow.OnDismissListener, View.OnKeyListener {
    /**
     * Anchor for the next show; setAnchorView can replace it, while shownAnchorView keeps the view
     * the listeners were attached to.
     */
    public View anchorView;
    public final MenuAdapter adapter;
    public MenuPresenter.Callback callback;
    public int dropDownGravity = 0;
    public final PopupLayoutListener layoutListener = new PopupLayoutListener(this);
    /**
     * Caches the content width; updateMenuView clears it so the next show measures again.
     */
    public boolean itemsMeasured;
    public final int maxWidth;
    public int measuredWidth;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public final MenuPopupWindow popup;
    public PopupWindow.OnDismissListener dismissListener;
    public final AnchorAttachListener attachListener = new AnchorAttachListener(this);
    public final Context context;
    public boolean dismissed;
    /**
     * Used in onDismiss to detach listeners and as the submenu anchor, even if anchorView has
     * changed since show.
     */
    public View shownAnchorView;
    public boolean showTitle;
    /**
     * The observer holding layoutListener; null before show and after onDismiss.
     */
    public ViewTreeObserver treeObserver;
    public final int defStyleAttr;
    public final int defStyleRes;

    public StandardMenuPopup(int defStyleAttr, int defStyleRes, Context activityContext, View anchor, MenuBuilder menu, boolean overflowOnly) {
        this.context = activityContext;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        LayoutInflater layoutInflater = LayoutInflater.from(activityContext);
        this.adapter = new MenuAdapter(menu, layoutInflater, overflowOnly, R.layout.abc_popup_menu_item_layout);
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
        Resources res = activityContext.getResources();
        // Width limit for the list: the larger of half the screen width and the dialog width
        // dimension, e.g. 540 on a 1080-pixel-wide screen when the dimension is smaller.
        this.maxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        this.anchorView = anchor;
        this.popup = new MenuPopupWindow(activityContext, null, defStyleAttr, defStyleRes);
        menu.addMenuPresenter(this, activityContext);
    }

    @Override
    public final boolean isShowing() {
        return !this.dismissed && this.popup.isShowing();
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        // Close events for other menus are ignored; for this menu the popup is dismissed before
        // the callback hears of it.
        if (menuBuilder == this.menu) {
            dismiss();
            if (this.callback != null) {
                this.callback.onCloseMenu(menuBuilder, allMenusAreClosing);
            }
        }
    }

    @Override
    public final void addMenu(MenuBuilder menu) {
    }

    @Override
    public final void updateMenuView(boolean cleared) {
        // Forces the width to be measured again on the next show; the list refreshes now through
        // the adapter.
        this.itemsMeasured = false;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void dismiss() {
        // Does nothing if not showing or already dismissed; dismissing the window triggers
        // onDismiss through the listener set in show.
        if (isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items is not opened and leaves this popup untouched.
        if (subMenu.hasVisibleItems()) {
            MenuPopupHelper subPopup = new MenuPopupHelper(this.context, subMenu, this.shownAnchorView, this.overflowOnly, this.defStyleAttr, this.defStyleRes);
            subPopup.setPresenterCallback(this.callback);
            subPopup.setForceShowIcon(BaseMenuPopup.shouldShowIcons(subMenu));
            // The dismiss listener moves to the submenu and is cleared here, so this popup's
            // onDismiss does not call it.
            subPopup.setOnDismissListener(this.dismissListener);
            this.dismissListener = null;
            // Closing this menu without closing all menus reaches onCloseMenu, which dismisses
            // this popup; the offsets are then read from the window's stored values.
            this.menu.close(false);
            ListPopupWindow listPopup = this.popup;
            int xOffset = listPopup.getHorizontalOffset();
            int yOffset = listPopup.getVerticalOffset();
            // Horizontal gravity resolving to RIGHT anchors the submenu at the anchor's right edge.
            if ((Gravity.getAbsoluteGravity(this.dropDownGravity, this.anchorView.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                xOffset += this.anchorView.getWidth();
            }
            // When the submenu is not already showing and has an anchor, it is shown at this popup's
            // offsets.
            if (subPopup.isShowing()) {
                // A submenu that is already showing still counts as opened and is reported to the
                // callback.
                if (this.callback != null) {
                    this.callback.onOpenSubMenu(subMenu);
                }
                return true;
            } else if (!subPopup.tryShow(xOffset, yOffset)) {
                return false;
            } else {
                if (this.callback != null) {
                    this.callback.onOpenSubMenu(subMenu);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final ListView getListView() {
        return this.popup.getListView();
    }

    @Override
    public final void setCallback(MenuPresenter.Callback menuPresenterCallback) {
        this.callback = menuPresenterCallback;
    }

    @Override
    public final void show() {
        if (isShowing()) {
            return;
        }
        // A dismissed instance cannot be shown again, and an anchor is required.
        if (this.dismissed || this.anchorView == null) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
        this.shownAnchorView = this.anchorView;
        ListPopupWindow listPopup = this.popup;
        listPopup.setOnDismissListener(this);
        listPopup.setOnItemClickListener(this);
        // A modal popup is focusable.
        listPopup.setModal(true);
        View anchor = this.shownAnchorView;
        // The layout listener is added only when no observer is held, and the observer is kept so
        // onDismiss removes the listener from the same one.
        boolean firstObserver = this.treeObserver == null;
        this.treeObserver = anchor.getViewTreeObserver();
        if (firstObserver) {
            this.treeObserver.addOnGlobalLayoutListener(this.layoutListener);
        }
        anchor.addOnAttachStateChangeListener(this.attachListener);
        listPopup.setAnchorView(anchor);
        listPopup.setDropDownGravity(this.dropDownGravity);
        // Width is measured once and reused until updateMenuView resets it.
        if (!this.itemsMeasured) {
            // Width comes from measuring the adapter's items, with maxWidth passed as the limit.
            this.measuredWidth = BaseMenuPopup.measureContentWidth(this.adapter, this.context, this.maxWidth);
            this.itemsMeasured = true;
        }
        listPopup.setContentWidth(this.measuredWidth);
        // The popup does not bring up the keyboard.
        listPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        Rect rect = this.epicenterBounds;
        // A copy of the epicenter bounds is passed, so later changes to the field do not reach the
        // popup.
        listPopup.setEpicenterBounds(rect != null ? new Rect(rect) : null);
        // The first show creates the list view, so the key listener and header are attached before
        // the adapter is set and the popup is shown again.
        listPopup.show();
        ListView listView = listPopup.getListView();
        listView.setOnKeyListener(this);
        if (this.showTitle) {
            View header;
            MenuBuilder menuBuilder = this.menu;
            // The header appears only when the title flag is set and the menu has a header title.
            if (menuBuilder.getHeaderTitle() != null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                header = (FrameLayout) inflater.inflate(R.layout.abc_popup_menu_header_item_layout, listView, false);
                TextView titleView = (TextView) header.findViewById(android.R.id.title);
                if (titleView != null) {
                    titleView.setText(menuBuilder.getHeaderTitle());
                }
                // The header is disabled and added as not selectable, so it cannot be chosen like
                // an item.
                header.setEnabled(false);
                listView.addHeaderView(header, null, false);
            }
        }
        listPopup.setAdapter(this.adapter);
        listPopup.show();
    }

    @Override
    public final void setAnchorView(View anchor) {
        this.anchorView = anchor;
    }

    @Override
    public final void setForceShowIcon(boolean forceShow) {
        this.adapter.setForceShowIcon(forceShow);
    }

    @Override
    public final void setGravity(int gravity) {
        // Only stored; applied at the next show and used for the submenu's horizontal offset.
        this.dropDownGravity = gravity;
    }

    @Override
    public final void setHorizontalOffset(int x) {
        this.popup.setHorizontalOffset(x);
    }

    @Override
    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public final void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public final void setVerticalOffset(int y) {
        this.popup.setVerticalOffset(y);
    }

    @Override
    public final boolean flagActionItems() {
        return false;
    }

    @Override
    public final void onDismiss() {
        // Setting this before closing the menu makes the dismiss call reached through onCloseMenu
        // a no-op, and it keeps isShowing false from now on.
        this.dismissed = true;
        this.menu.close(true);
        if (this.treeObserver != null) {
            // If the anchor's observer has been replaced since show, the current one is fetched
            // from shownAnchorView before the listener is removed.
            if (!this.treeObserver.isAlive()) {
                this.treeObserver = this.shownAnchorView.getViewTreeObserver();
            }
            this.treeObserver.removeGlobalOnLayoutListener(this.layoutListener);
            this.treeObserver = null;
        }
        this.shownAnchorView.removeOnAttachStateChangeListener(this.attachListener);
        // Null when the listener was handed to a submenu.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the menu key dismisses; other keys pass through.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        dismiss();
        return true;
    }
}
