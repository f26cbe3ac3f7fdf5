package rating;

import android.content.Context;

/**
 * Stores a value found in the viewer for one row of the list's provider (the list calls it with
 * the decided total frame count), off the main thread.
 */
public interface RatingListener {
    void saveRating(Context context, long id, int value);
}
