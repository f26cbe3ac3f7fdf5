package dialog;

/**
 * The host of the batch-hide confirmation (ConfirmBatchDialog), under the name PicListActivity declares.
 */
public interface DialogHost extends app.dialog.BatchConfirmHost {
}
