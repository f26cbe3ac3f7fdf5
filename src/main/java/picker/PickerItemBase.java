package picker;

import androidx.fragment.app.FragmentManager;

import app.galtezo.ForwardingObserver;
import app.media.list.MediaList;

/**
 * A viewer list of one item that is not a provider row: no id, no rating, no saved frame count.
 */
public abstract class PickerItemBase implements MediaList {
    @Override
    public long getItemId() {
        return -1;
    }

    @Override
    public void setObserver(ForwardingObserver obs) {
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void saveFrameCount(int frameCount, long itemId) {
    }

    @Override
    public void showRatingDialog(FragmentManager manager, long itemId) {
    }

    @Override
    public boolean moveTo(int p) {
        return p == 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getFrameCount() {
        return 0;
    }
}
