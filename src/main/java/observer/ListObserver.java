package observer;

import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;

import app.media.list.BaseMediaList;
import app.media.list.BucketMediaList;
import app.media.list.CursorNavigator;
import app.media.list.MediaList;

/**
 * Watches a viewer list's cursor: on a change the list queries again and tells its observer
 * (the pager), on the main thread.
 */
public final class ListObserver extends ContentObserver {
    public final MediaList list;

    public ListObserver(MediaList list) {
        super(new Handler(Looper.getMainLooper()));
        this.list = list;
    }

    @Override
    public void onChange(boolean selfChange) {
        CursorNavigator navigator;
        DataSetObserver observer;
        if (list instanceof BaseMediaList) {
            navigator = ((BaseMediaList) list).cursorSource;
            observer = ((BaseMediaList) list).observer;
        } else {
            navigator = ((BucketMediaList) list).navigator;
            observer = ((BucketMediaList) list).observer;
        }
        navigator.refresh();
        if (observer != null) {
            observer.onChanged();
        }
    }
}
