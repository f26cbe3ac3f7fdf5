package frames;

import android.content.Intent;
import android.net.Uri;

import picker.PickerItemBase;

/**
 * The viewer's list when the intent names nothing it can open: no image at all.
 */
public final class FrameEntry extends PickerItemBase {
    public FrameEntry(int kind) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public String getTitle() {
        return "NO IMAGE";
    }

    @Override
    public void loadFromIntent(Intent intent) {
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public boolean moveTo(int p) {
        return false;
    }
}
