/*
 * Holds the arguments of one content-resolver query so it can be run again, and pairs each cursor
 * it returns with the list's content observer. query registers the observer on a non-null cursor,
 * and release must then be called with that same cursor to unregister the observer and close the
 * cursor.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;

import observer.ListObserver;

/**
 * One query of a viewer list, run again on each refresh. Each cursor it returns is watched by the
 * list's observer until it is released.
 */
public final class CursorQuery {
    public final Context context;
    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String order;
    public final ListObserver observer;
    public final String tag;

    public CursorQuery(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String order, ListObserver observer, String tag) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.order = order;
        this.observer = observer;
        this.tag = tag;
    }

    /**
     * True only when every requested column is in the projection; repeated columns count once, and
     * an empty columns array gives true.
     */
    public boolean hasColumns(String[] columns) {
        return Arrays.asList(projection).containsAll(Arrays.asList(columns));
    }

    public Cursor query() {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, order);
        if (cursor != null) {
            cursor.registerContentObserver(observer);
        }
        return cursor;
    }

    /**
     * A null cursor, which query passes on when the resolver returns none, is ignored.
     */
    public void release(Cursor cursor) {
        if (cursor != null) {
            cursor.unregisterContentObserver(observer);
            cursor.close();
        }
    }
}
