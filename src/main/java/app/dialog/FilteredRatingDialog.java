/*
 * Binds RatingDialogFragment to FilteredImageProvider. It reads _id and bookmark_rate for the
 * starting rating and queues RatingUpdateTask or BatchRatingUpdateTask on the host activity's
 * cache executor when the user confirms. The host is taken in onAttach only if the context
 * implements FilteredRatingHost and is cleared in onDetach. Without it, the queries yield null
 * cursors, which the base class treats as a rating of 0, and saves return early.
 */
package app.dialog;

import android.content.Context;
import android.database.Cursor;

import app.data.ListHelper;
import app.galtezo.BaseGifActivity;
import app.tasks.BatchRatingUpdateTask;
import app.tasks.RatingUpdateTask;
import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.provider.FilteredImageProvider;

public class FilteredRatingDialog extends RatingDialogFragment {
    /**
     * Only the id and rating columns are fetched; the column-index methods resolve them by these
     * same names.
     */
    public static final String[] PROJECTION = {"_id", "bookmark_rate"};
    public FilteredRatingHost host = null;

    @Override
    public final void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public final int messageRes() {
        return R.string.ask_rating_group;
    }

    @Override
    public final int idColumn(Cursor cursor) {
        return cursor.getColumnIndexOrThrow("_id");
    }

    @Override
    public final int ratingColumn(Cursor cursor) {
        return cursor.getColumnIndexOrThrow("bookmark_rate");
    }

    @Override
    public final Cursor queryAll() {
        FilteredRatingHost host = this.host;
        if (host == null) {
            return null;
        }
        // Returns every row of the provider; the base class keeps only rows whose _id is in its
        // selection.
        return ((BaseGifActivity) host).getContentResolver().query(FilteredImageProvider.contentUri, PROJECTION, null, null, null);
    }

    @Override
    public final Cursor queryById(long id) {
        FilteredRatingHost host = this.host;
        if (host == null) {
            return null;
        }
        // A single-row lookup that binds the id through selectionArgs.
        return ((BaseGifActivity) host).getContentResolver().query(FilteredImageProvider.contentUri, PROJECTION, "_id=?", new String[]{String.valueOf(id)}, null);
    }

    @Override
    public final void saveRating(int rating, long id) {
        FilteredRatingHost host = this.host;
        if (host == null) {
            return;
        }
        BaseGifActivity activity = (BaseGifActivity) host;
        ListHelper helper = activity.getCache();
        // The last argument here is 1, and the batch path below also passes 1; both values are
        // forwarded to the tasks as they stand.
        RatingUpdateTask task = new RatingUpdateTask(helper, activity, id, rating, 1);
        helper.executor.execute(task);
    }

    @Override
    public final void saveRatings(long[] ids, int rating) {
        FilteredRatingHost host = this.host;
        if (host == null) {
            return;
        }
        BaseGifActivity activity = (BaseGifActivity) host;
        ListHelper helper = activity.getCache();
        // A null array means no task is queued.
        if (ids != null) {
            BatchRatingUpdateTask task = new BatchRatingUpdateTask(helper, activity, ids, rating, 1);
            helper.executor.execute(task);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.host = (FilteredRatingHost) context;
        } catch (ClassCastException e) {
            // no-op
        }
    }
}
