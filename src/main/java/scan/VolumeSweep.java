package scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.util.LinkedHashSet;

/**
 * Removes the folder rows and image rows of media collections that are gone. start loads the
 * collections that folder rows of folderType name into volumes, the caller removes each one it
 * still finds, and finish deletes the rows of those left.
 */
public final class VolumeSweep {
    public final Context context;
    public final PrvCtrWorker worker;
    public final Uri folderUri;
    public final Uri imageUri;
    public final int folderType;
    public LinkedHashSet<Uri> volumes = new LinkedHashSet<>();

    public VolumeSweep(Context context, PrvCtrWorker worker, Uri folderUri, Uri imageUri, int folderType) {
        this.context = context;
        this.worker = worker;
        this.folderUri = folderUri;
        this.imageUri = imageUri;
        this.folderType = folderType;
    }

    public void start() {
        volumes.clear();
        try (Cursor cursor = context.getContentResolver().query(folderUri, new String[]{"directory_path"}, "folder_type=?", new String[]{String.valueOf(folderType)}, null)) {
            if (cursor == null) {
                return;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String volume = cursor.getString(0);
                if (volume != null) {
                    volumes.add(Uri.parse(volume));
                }
            }
        }
    }

    public void finish() {
        ContentResolver resolver = context.getContentResolver();
        for (Uri volume : volumes) {
            resolver.delete(folderUri, "folder_type=? AND directory_path=?", new String[]{String.valueOf(folderType), volume.toString()});
            resolver.delete(imageUri, "media_uri=?", new String[]{volume.toString()});
        }
        volumes.clear();
    }
}
