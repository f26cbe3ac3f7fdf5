/*
 * Loads one grid cell's thumbnail in call on a worker and shows it in apply, but only while the
 * cell, held weakly, still points at this very task; a collected cell or one given another task
 * makes both steps do nothing.
 */
package loading;

import android.graphics.Bitmap;
import android.net.Uri;

import app.imagegrid.ImageTaskTarget;

import imaging.Task;
import widget.ImageRequest;

import java.lang.ref.WeakReference;

/**
 * Loads one grid cell's thumbnail on a worker and shows it, if the cell still waits for it.
 */
public final class ImageTask implements Task {
    public final WeakReference<ImageTaskTarget> targetRef;
    public final ImageRequest request;
    public final Uri uri;
    public final long id;
    public final int size;
    public Bitmap bitmap;

    public ImageTask(ImageTaskTarget target, ImageRequest request, Uri uri, long id, int size) {
        this.targetRef = new WeakReference<>(target);
        this.request = request;
        this.uri = uri;
        this.id = id;
        this.size = size;
    }

    public final ImageTaskTarget getBoundTarget() {
        ImageTaskTarget target = targetRef.get();
        // A cell counts only if its current task is this one, so a recycled cell with a newer task
        // is skipped.
        return target != null && target.getTask() == this ? target : null;
    }

    @Override
    public final void call() {
        if (getBoundTarget() != null) {
            bitmap = request.loadThumbnail(uri, id, size);
        }
    }

    @Override
    public final void apply() {
        ImageTaskTarget target = getBoundTarget();
        if (target != null) {
            // Detaches the task before setting the image; a null bitmap from a failed decode
            // leaves the cell's image unchanged.
            target.setTask(null);
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }
}
