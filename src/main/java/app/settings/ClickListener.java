package app.settings;

import android.os.Message;
import android.view.View;

import app.alert.AlertDialogController;

/**
 * The dialog buttons' click listener: sends the clicked button's message, then asks the
 * controller's handler to dismiss the dialog once that message has run.
 */
public final class ClickListener implements View.OnClickListener {
    public final AlertDialogController controller;

    public ClickListener(AlertDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        AlertDialogController c = controller;
        Message m = null;
        if (v == c.positiveButton && c.positiveButtonMessage != null) {
            m = Message.obtain(c.positiveButtonMessage);
        } else if (v == c.negativeButton && c.negativeButtonMessage != null) {
            m = Message.obtain(c.negativeButtonMessage);
        } else if (v == c.neutralButton && c.neutralButtonMessage != null) {
            m = Message.obtain(c.neutralButtonMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }
        c.handler.obtainMessage(1, c.dialog).sendToTarget();
    }
}
