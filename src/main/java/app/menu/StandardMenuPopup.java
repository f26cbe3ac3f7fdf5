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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.V_2;

import app.widget.DropDownListView;
import app.widget.ListPopupWindow;
import app.widget.MenuPopupWindow;

/**
 * Dropdown popup listing a MenuBuilder's items under an anchor view. It is single use: once
 * dismissed, isShowing stays false and show throws.
 */
public final class StandardMenuPopup extends BaseMenuPopup implements PopupWindow.OnDismissListener, View.OnKeyListener {
    public View anchorView;
    public final MenuAdapter adapter;
    public MenuPresenterCallback callback;
    public int dropDownGravity = 0;
    public final PopupLayoutListener layoutListener = new PopupLayoutListener(1, this);
    public boolean itemsMeasured;
    public final int maxWidth;
    public int measuredWidth;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public final MenuPopupWindow popup;
    public PopupWindow.OnDismissListener dismissListener;
    public final V_2 attachListener = new V_2(2, this);
    public final Context context;
    public boolean dismissed;
    public View shownAnchorView;
    public boolean showTitle;
    public ViewTreeObserver treeObserver;
    public final int defStyleAttr;
    public final int defStyleRes;

    public StandardMenuPopup(int menuRes, int menuThemeRes, Context activityContext, View anchor, MenuBuilder menu, boolean overflowOnly) {
        this.context = activityContext;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        LayoutInflater layoutInflater = LayoutInflater.from(activityContext);
        this.adapter = new MenuAdapter(menu, layoutInflater, overflowOnly, 2131492883);
        this.defStyleAttr = menuRes;
        this.defStyleRes = menuThemeRes;
        Resources res = activityContext.getResources();
        // Width cap is half the screen width, but never below the dimension resource.
        this.maxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(2131165207));
        this.anchorView = anchor;
        this.popup = new MenuPopupWindow(activityContext, null, menuRes, menuThemeRes);
        // Registers as a presenter so the menu reports closes and submenu selections here.
        menu.addMenuPresenter(this, activityContext);
    }

    @Override
    public final boolean isShowing() {
        // The dismissed flag is checked first, so a dismissed popup never reports showing.
        return !this.dismissed && this.popup.popupWindow.isShowing();
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        // Closes of other menus are ignored. The callback hears about the close only after this
        // popup is dismissed.
        if (menuBuilder == this.menu) {
            dismiss();
            if (this.callback != null) {
                this.callback.onCloseMenu(menuBuilder, allMenusAreClosing);
            }
        }
    }

    @Override
    public final void onMenuChanged(MenuBuilder menu) {
    }

    @Override
    public final void clearMeasuredFlag() {
        // Forces content width to be measured again on the next show.
        this.itemsMeasured = false;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void dismiss() {
        if (isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        if (subMenu.hasVisibleItems()) {
            // The submenu anchors to the view used at show time, with the same style, callback and
            // icon setting.
            SubMenuPopup subPopup = new SubMenuPopup(this.defStyleAttr, this.defStyleRes, this.context, this.shownAnchorView, subMenu, this.overflowOnly);
            MenuPresenterCallback subCallback = subPopup.callback = this.callback;
            MenuPresenter presenter = subPopup.popup;
            if (presenter != null) {
                presenter.setCallback(subCallback);
            }
            boolean forceShowIcon = subPopup.forceShowIcon = BaseMenuPopup.shouldShowIcons(subMenu);
            BaseMenuPopup basePopup = subPopup.popup;
            if (basePopup != null) {
                basePopup.setForceShowIcon(forceShowIcon);
            }
            // The caller's dismiss listener moves to the submenu and is cleared before closing
            // this menu. This keeps this popup's onDismiss from firing it.
            subPopup.onDismissListener = this.dismissListener;
            this.dismissListener = null;
            this.menu.close(false);
            ListPopupWindow listPopup = this.popup;
            int xOffset = listPopup.horizontalOffset;
            int yOffset = listPopup.getVerticalOffset();
            // Horizontal gravity resolving to RIGHT anchors the submenu at the anchor's right edge.
            if ((Gravity.getAbsoluteGravity(this.dropDownGravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                xOffset += this.anchorView.getWidth();
            }
            // When tryShow fails but an anchor exists, the submenu is shown at this popup's
            // offsets instead.
            if (subPopup.tryShow()) {
                if (this.callback != null) {
                    this.callback.onOpenSubMenu(subMenu);
                }
                return true;
            } else if (subPopup.anchorView == null) {
                return false;
            } else {
                subPopup.show(xOffset, yOffset, true, true);
                if (this.callback != null) {
                    this.callback.onOpenSubMenu(subMenu);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final DropDownListView getListView() {
        return this.popup.listView;
    }

    @Override
    public final void setCallback(MenuPresenterCallback menuPresenterCallback) {
        this.callback = menuPresenterCallback;
    }

    @Override
    public final void show() {
        // Calling show while already showing does nothing.
        if (isShowing()) {
            return;
        }
        if (this.dismissed || this.anchorView == null) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
        this.shownAnchorView = this.anchorView;
        ListPopupWindow listPopup = this.popup;
        listPopup.popupWindow.setOnDismissListener(this);
        listPopup.onItemClickListener = this;
        listPopup.modal = true;
        listPopup.popupWindow.setFocusable(true);
        View anchor = this.shownAnchorView;
        // The layout listener is added only on the first show.
        boolean firstObserver = this.treeObserver == null;
        this.treeObserver = anchor.getViewTreeObserver();
        if (firstObserver) {
            this.treeObserver.addOnGlobalLayoutListener(this.layoutListener);
        }
        anchor.addOnAttachStateChangeListener(this.attachListener);
        listPopup.dropDownAnchorView = anchor;
        listPopup.dropDownGravity = this.dropDownGravity;
        // Width is measured once and reused until clearMeasuredFlag resets it.
        if (!this.itemsMeasured) {
            this.measuredWidth = BaseMenuPopup.measureContentWidth(this.adapter, this.context, this.maxWidth);
            this.itemsMeasured = true;
        }
        listPopup.setContentWidth(this.measuredWidth);
        // Input method mode 2 is INPUT_METHOD_NOT_NEEDED, so the popup does not bring up the
        // keyboard.
        listPopup.popupWindow.setInputMethodMode(2);
        Rect rect = this.epicenterBounds;
        // A copy, so later changes to epicenterBounds do not reach the shown popup.
        listPopup.epicenterBounds = rect != null ? new Rect(rect) : null;
        // This first show provides the list view used below. The second show, after setAdapter,
        // shows the header and items.
        listPopup.show();
        DropDownListView listView = listPopup.listView;
        listView.setOnKeyListener(this);
        if (this.showTitle) {
            View header;
            MenuBuilder menuBuilder = this.menu;
            if (menuBuilder.headerTitle != null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                header = (FrameLayout) inflater.inflate(2131492882, listView, false);
                TextView titleView = (TextView) header.findViewById(android.R.id.title);
                if (titleView != null) {
                    titleView.setText(menuBuilder.headerTitle);
                }
                // The header is disabled and unselectable, so it is never treated as a menu item.
                header.setEnabled(false);
                listView.addHeaderView(header, null, false);
            }
        }
        // The header has to be added before the adapter is set.
        listPopup.setAdapter(this.adapter);
        listPopup.show();
    }

    @Override
    public final void setAnchorView(View anchor) {
        this.anchorView = anchor;
    }

    @Override
    public final void setForceShowIcon(boolean forceShow) {
        this.adapter.forceShowIcon = forceShow;
    }

    @Override
    public final void setGravity(int gravity) {
        this.dropDownGravity = gravity;
    }

    @Override
    public final void setHorizontalOffset(int x) {
        this.popup.horizontalOffset = x;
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
        // Marks the popup as used up and closes the whole menu chain.
        this.dismissed = true;
        this.menu.close(true);
        if (this.treeObserver != null) {
            // The observer taken at show time may have died, so a live one is fetched from the
            // same anchor to remove the listener.
            if (!this.treeObserver.isAlive()) {
                this.treeObserver = this.shownAnchorView.getViewTreeObserver();
            }
            this.treeObserver.removeGlobalOnLayoutListener(this.layoutListener);
            this.treeObserver = null;
        }
        // shownAnchorView is set by show, which is the only place this listener is installed.
        this.shownAnchorView.removeOnAttachStateChangeListener(this.attachListener);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release (action 1) of the menu key (82) dismisses; other keys pass through.
        if (event.getAction() != 1 || keyCode != 82) {
            return false;
        }
        dismiss();
        return true;
    }
}
