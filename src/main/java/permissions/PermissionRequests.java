package permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the storage permissions; the answer reaches onRequestPermissionsResult with request
 * code 11 (READ_EXTERNAL_STORAGE, up to Android 12L) or 12 (READ_MEDIA_IMAGES).
 */
public final class PermissionRequests {
    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 11);
    }

    public static void requestMediaPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 12);
    }
}
