package app.dialog;

/**
 * Marks an activity that can host the matching dialog; the dialog keeps a null host
 * otherwise.
 */
public interface BatchConfirmHost {
}
