package dialog;

/**
 * The host of the tree-removal guide (RemoveTreeGuideDialog), under the name PicListActivity declares.
 */
public interface DialogListener extends app.dialog.GuideDialogHost {
}
