/*
 * Holds the state of an AppCompat alert dialog and turns it into views. The constructor reads
 * layout ids and flags from the theme's AlertDialog style and sets up an AlertHandler that weakly
 * refers to the dialog. setButton stores each button's text together with a Message from that
 * handler. installContent later inflates the layout and copies the title, message and button texts
 * into it, so those values must be set before it runs. The static helpers containsTextEditor,
 * updateScrollIndicators and resolveCustomPanel need no instance.
 */
package app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.NestedScrollView;

import app.settings.ClickListener;

import java.lang.ref.WeakReference;

public final class AlertDialogController {

    public final Context context;
    public final Window window;
    public final AppCompatDialog dialog;

    /**
     * Its object is a weak reference to the dialog, so the button messages from setButton can hand
     * the dialog to their listener without keeping it reachable.
     */
    public final AlertHandler handler;
    public final int contentLayoutId;
    public final int listLayoutId;
    public final int multiChoiceItemLayoutId;
    public final int singleChoiceItemLayoutId;

    public final int listItemLayoutId;
    public final int buttonIconDimen;
    public final boolean showTitle;

    public TextView messageView;

    public TextView titleView;
    public View customView;
    public CharSequence title;
    public CharSequence message;
    public Drawable iconDrawable;
    public int iconId;
    public ImageView iconView;
    public Button positiveButton;

    public CharSequence positiveButtonText;
    public Drawable positiveButtonIcon;
    public Message positiveButtonMessage;
    public Button negativeButton;
    public CharSequence negativeButtonText;
    public Drawable negativeButtonIcon;
    public Message negativeButtonMessage;
    public Button neutralButton;
    public CharSequence neutralButtonText;
    public Drawable neutralButtonIcon;
    public Message neutralButtonMessage;
    public NestedScrollView scrollView;
    public ListAdapter listAdapter;
    public ListView listView;
    public View contentView;
    public final ClickListener buttonClickListener;

    public boolean forceInverse = false;
    public int checkedItem = 0;
    public int lastCheckedItem = -1;

    public AlertDialogController(Context context, AppCompatDialog dialog, Window window) {
        // Built before any other field is assigned and given this controller; bindButton attaches
        // this one instance to all three buttons.
        this.buttonClickListener = new ClickListener(this);
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        AlertHandler handler = new AlertHandler();
        handler.object = new WeakReference(dialog);
        this.handler = handler;

        // Missing attributes fall back to 0, and showTitle falls back to true. The array must
        // be recycled once read.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        this.contentLayoutId = a.getResourceId(R.styleable.AlertDialog_android_layout, 0);
        a.getResourceId(R.styleable.AlertDialog_buttonPanelSideLayout, 0);
        this.listLayoutId = a.getResourceId(R.styleable.AlertDialog_listLayout, 0);
        this.multiChoiceItemLayoutId = a.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, 0);
        this.singleChoiceItemLayoutId = a.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayoutId = a.getResourceId(R.styleable.AlertDialog_listItemLayout, 0);
        this.showTitle = a.getBoolean(R.styleable.AlertDialog_showTitle, true);
        this.buttonIconDimen = a.getDimensionPixelSize(R.styleable.AlertDialog_buttonIconDimen, 0);
        a.recycle();

        // Turns off the window's own title bar, so the title shows only through the alertTitle
        // view. Window features must be requested before setContentView, and the constructor runs
        // before installContent.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Inflates the themed dialog layout and binds the title, message and three buttons. A button
     * with no text is hidden, and each button's click goes to buttonClickListener.
     */
    public final void installContent() {
        // The inflated layout must contain views with the ids alertTitle, message, button1,
        // button2 and button3, because every lookup result is used directly.
        dialog.setContentView(contentLayoutId);
        titleView = (TextView) window.findViewById(R.id.alertTitle);
        titleView.setText(title);
        messageView = (TextView) window.findViewById(android.R.id.message);
        messageView.setText(message);
        positiveButton = bindButton(android.R.id.button1, positiveButtonText);
        negativeButton = bindButton(android.R.id.button2, negativeButtonText);
        neutralButton = bindButton(android.R.id.button3, neutralButtonText);
    }

    /**
     * Reads the text only once. A later setButton call changes the stored fields but not a button
     * that is already bound.
     */
    private Button bindButton(int id, CharSequence text) {
        Button button = (Button) window.findViewById(id);
        button.setText(text);
        // GONE rather than INVISIBLE, so a missing button gives up its space. With only positive
        // text set, button2 and button3 drop out of the layout.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(buttonClickListener);
        return button;
    }

    /**
     * Depth-first search that tests a view before its children and visits children from last to
     * first, stopping at the first match. In a layout holding a TextView and then an EditText, the
     * EditText is checked first and true returns without visiting the TextView. A view that is not
     * a ViewGroup answers only for itself.
     */
    public static boolean containsTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) view;
        int i = parent.getChildCount();
        while (i > 0) {
            int i2 = i - 1;
            if (containsTextEditor(parent.getChildAt(i2))) {
                return true;
            }
            i = i2;
        }
        return false;
    }

    /**
     * A hidden indicator is INVISIBLE, so it keeps its layout space. -1 checks upward scrolling
     * and 1 downward.
     */
    public static void updateScrollIndicators(View nestedScrollView, View topIndicator, View bottomIndicator) {
        if (topIndicator != null) {
            topIndicator.setVisibility(nestedScrollView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (bottomIndicator != null) {
            bottomIndicator.setVisibility(nestedScrollView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * With a customPanel, topPanel is detached from its parent and customPanel is used; otherwise
     * topPanel is used. The chosen view is inflated first if it is a ViewStub, and when both
     * arguments are null the result is null.
     */
    public static ViewGroup resolveCustomPanel(View customPanel, View topPanel) {
        if (customPanel != null) {
            if (topPanel != null) {
                ViewParent parent = topPanel.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(topPanel);
                }
            }
            if (customPanel instanceof ViewStub) {
                // ViewStub.inflate puts the inflated layout in the stub's place in its parent and
                // returns that layout's root, which is cast here.
                return (ViewGroup) ((ViewStub) customPanel).inflate();
            }
            return (ViewGroup) customPanel;
        }
        if (topPanel instanceof ViewStub) {
            return (ViewGroup) ((ViewStub) topPanel).inflate();
        }
        return (ViewGroup) topPanel;
    }

    /**
     * Stores the text, the click message and a cleared icon for one of the three DialogInterface
     * button constants; any other value throws IllegalArgumentException. With no listener the
     * message stays null. The message's what is the button constant and its obj is the listener,
     * which is what AlertHandler's kind 0 branch reads.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message msg = null;
        if (listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }
        if (whichButton != DialogInterface.BUTTON_NEUTRAL) {
            if (whichButton != DialogInterface.BUTTON_NEGATIVE) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    this.positiveButtonText = text;
                    this.positiveButtonMessage = msg;
                    this.positiveButtonIcon = null;
                    return;
                }
                throw new IllegalArgumentException("Button does not exist");
            }
            this.negativeButtonText = text;
            this.negativeButtonMessage = msg;
            this.negativeButtonIcon = null;
            return;
        }
        this.neutralButtonText = text;
        this.neutralButtonMessage = msg;
        this.neutralButtonIcon = null;
    }
}
