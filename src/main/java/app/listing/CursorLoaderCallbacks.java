package app.listing;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.cursor.CursorAdapter;

/**
 * Loads a provider's rows with the "Selection" and "OrderBy" of the loader arguments, hands the
 * cursor to the adapter with its count, and scrolls once to the restored position.
 */
public final class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    public final Context context;
    public final CursorAdapter adapter;
    public final Uri uri;
    public final RecyclerView recyclerView;
    public int restorePosition;
    public final String tag;

    public CursorLoaderCallbacks(Context context, CursorAdapter adapter, Uri uri, RecyclerView recyclerView, int restorePosition, String tag) {
        this.context = context;
        this.adapter = adapter;
        this.uri = uri;
        this.recyclerView = recyclerView;
        this.restorePosition = restorePosition;
        this.tag = tag;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = args != null ? args.getString("Selection") : null;
        String[] selectionArgs = args != null ? args.getStringArray("SelectionArgs") : null;
        String orderBy = args != null ? args.getString("OrderBy") : null;
        return new CursorLoader(context, uri, null, selection, selectionArgs, orderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A restarted screen gets the loader's cached cursor again; the adapter already holds it.
        if (cursor == adapter.cursor) return;
        adapter.swapCursor(cursor);
        adapter.notifyDataSetChanged();
        adapter.notifyCountChanged();
        if (recyclerView != null && restorePosition > 0 && restorePosition < adapter.getItemCount()) {
            recyclerView.scrollToPosition(restorePosition);
        }
        restorePosition = 0;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
        adapter.notifyDataSetChanged();
    }
}
