package dialog;

/**
 * The host of the tree-removal confirmation (RemoveTreeConfirmDialog), under the name PicListActivity declares.
 */
public interface OnDialogResult extends app.dialog.RemoveTreeHost {
}
