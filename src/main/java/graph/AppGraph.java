package graph;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.mirilix.galtezo01.activities.GalteZoApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application's shared objects, made on first use and kept in GalteZoApplication; and the
 * base of the grids' resolvers, which give the Uri to read one image of a grid from.
 */
public abstract class AppGraph {
    public abstract Uri getChildUri(Cursor cursor, Uri fileDocDirUri, long imgId);

    public static ExecutorService executorFor(Application app) {
        GalteZoApplication application = (GalteZoApplication) app;
        synchronized (application) {
            if (application.executor == null) {
                application.executor = Executors.newSingleThreadExecutor();
            }
            return application.executor;
        }
    }
}
