/*
 * Builds a rating dialog around a RatingBar and writes the chosen value back through abstract
 * hooks that subclasses bind to a content provider. onCreateDialog reads either a sorted id array
 * or a single id from the arguments, works out the starting rating, and inflates the bar. onClick
 * converts the bar value and calls saveRating or saveRatings, then notifyParent. Stored ratings
 * are ten times the bar value, so they are divided by 10 for display and multiplied by 10 on save.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import com.mirilix.galtezo01.R;

import java.util.Arrays;

public abstract class RatingDialogFragment extends ParentTagFragment implements DialogInterface.OnClickListener {
    public RatingBar ratingBar = null;
    /**
     * A value of -1 means no starting rating is known, and the bar is then left at its layout
     * default.
     */
    public int currentRating = -1;
    /**
     * Must be sorted ascending, because the multi-item path looks up members with
     * Arrays.binarySearch.
     */
    public long[] itemIds = null;

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (getArguments() != null) {
            if (getArguments().containsKey("PicListItemIdSortedArray")) {
                itemIds = getArguments().getLongArray("PicListItemIdSortedArray");
                int rating = 0;
                // An absent or empty array gives a starting rating of 0.
                if (itemIds == null || itemIds.length == 0) {
                    rating = 0;
                } else if (itemIds.length == 1) {
                    rating = loadRating(itemIds[0]);
                } else {
                    // the shared rating is only shown when at least one selected row was found and all agree
                    boolean same;
                    try (Cursor cursor = queryAll()) {
                        same = false;
                        if (cursor != null) {
                            int idIndex = idColumn(cursor);
                            int ratingIndex = ratingColumn(cursor);
                            // Walks every row from queryAll and checks whether its _id is in
                            // itemIds, skipping rows that are not selected. For example, with ids
                            // {4, 9}, rows 4 and 9 both rated 30 leave same true; if row 9 were
                            // rated 20, the loop would break with same false.
                            if (cursor.moveToFirst()) {
                                int firstRating = -1;
                                boolean seenMatch = false;

                                while (true) {
                                    long rowId = cursor.getLong(idIndex);

                                    boolean isSelected = Arrays.binarySearch(this.itemIds, rowId) >= 0;
                                    if (isSelected) {
                                        int thisRating = cursor.getInt(ratingIndex);
                                        if (!seenMatch) {
                                            firstRating = thisRating;
                                            seenMatch = true;
                                            same = true;
                                        } else if (firstRating != thisRating) {
                                            same = false;
                                            break;
                                        }
                                    }

                                    if (!cursor.moveToNext()) {
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading, such as a column missing for
                        // getColumnIndexOrThrow, falls back to no shared rating.
                        same = false;
                    }
                    if (same) {
                        // All selected rows agree, so the first id's rating stands for all of
                        // them; otherwise the rating stays 0.
                        rating = loadRating(itemIds[0]);
                    }
                }
                this.currentRating = rating;
            } else {
                // Without the sorted-array key, the dialog edits one item whose id is stored under
                // PicListItemId.
                itemIds = new long[]{getArguments().getLong("PicListItemId")};
                if (getArguments().containsKey("PicListOldRatingValue")) {
                    // A rating supplied by the caller avoids a provider query.
                    this.currentRating = getArguments().getInt("PicListOldRatingValue");
                } else {
                    this.currentRating = loadRating(itemIds[0]);
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ratingView = null;

        if (inflater != null) {
            ratingView = inflater.inflate(R.layout.dialog_rating, null);
        }
        if (ratingView != null) {
            this.ratingBar = ratingView.findViewById(R.id.rating_select);

            if (this.ratingBar != null && this.currentRating != -1) {
                // For example, a stored 35 shows as 3.5 stars.
                this.ratingBar.setRating(this.currentRating / 10.0f);
            }
        }
        builder.setView(ratingView);
        builder.setTitle(R.string.ask_rating_two_params);

        builder.setMessage(messageRes());
        builder.setPositiveButton("OK", this);
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }

    /**
     * Load a single item's rating, or 0 if none
     */
    public final int loadRating(long id) {
        // A null cursor (no host) gives 0, and any exception while reading, for example from an
        // empty cursor, is caught and also gives 0.
        try (Cursor cursor = queryById(id)) {
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor.getInt(ratingColumn(cursor));
            }
        } catch (Exception e) {
            // nothing
        }

        return 0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.ratingBar == null) {
            return;
        }

        // For example, 3.5 stars times 10 gives 35; the int cast truncates any fraction left after
        // scaling.
        int ratingValue = (int) (this.ratingBar.getRating() * 10.0f);
        // A single item is saved only when its value changed, but several items are always saved,
        // even if they already share the value. notifyParent runs in every case once the bar
        // exists.
        if (itemIds.length == 1 && currentRating != ratingValue) {
            saveRating(ratingValue, itemIds[0]);
        } else if (itemIds.length > 1) {
            saveRatings(itemIds, ratingValue);
        }
        notifyParent();
    }

    public abstract int messageRes();

    public abstract int idColumn(Cursor cursor);

    public abstract int ratingColumn(Cursor cursor);

    public abstract Cursor queryAll();

    public abstract Cursor queryById(long id);

    public abstract void saveRating(int rating, long id);

    public abstract void saveRatings(long[] ids, int rating);
}
