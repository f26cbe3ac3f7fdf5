package executors;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;

import java.util.concurrent.ExecutorService;

import rating.RatingListener;

/**
 * Writes an image's total frame count to its provider on the executor: kind 0 the filtered images,
 * kind 1 the folder images. The provider sends no change notice for that column alone.
 */
public final class ExecutorSource implements RatingListener {
    public final ExecutorService executor;
    public final int kind;

    public ExecutorSource(ExecutorService executor, int kind) {
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void saveRating(Context context, long id, int value) {
        final Context app = context.getApplicationContext();
        final Uri uri = kind == 0 ? FilteredImageProvider.contentUri : ImageProvider.contentUri;
        final ContentValues values = new ContentValues();
        values.put("total_frame_number", value);
        final String[] args = {String.valueOf(id)};
        executor.execute(() -> app.getContentResolver().update(uri, values, "_id=?", args));
    }
}
