package app.callback;

import androidx.activity.result.ActivityResultCallback;

import app.picklist.PicListDirsFragment;

/**
 * The storage permission answer of the folder list: granted rescans, denied is remembered so the
 * prompt is not raised again.
 */
public final class ResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;
    public final Object owner;

    public ResultCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        PicListDirsFragment fragment = (PicListDirsFragment) owner;
        if (Boolean.TRUE.equals(granted)) {
            fragment.refreshState(false);
        } else {
            fragment.setDenyStoragePerm(true);
        }
    }
}
