/*
 * Target an ImageTask draws into, also exposing the task currently bound to it.
 */
package app.imagegrid;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import loading.ImageTask;

public interface ImageTaskTarget {

    void setImageBitmap(Bitmap bitmap);
    void setImageDrawable(Drawable drawable);

    ImageTask getTask();
    void setTask(ImageTask task);
}
