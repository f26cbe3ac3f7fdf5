/*
 * Checkable grid cell that shows one image through an inner image view and serves as the target of
 * an ImageTask. Bitmaps and drawables are forwarded to that child, which is found by id on first
 * use, and the current task is held by weak reference, so getTask() returns null once the task is
 * gone.
 */
package com.mirilix.piclist.image_grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mirilix.piclist.R;
import com.mirilix.piclist.common.CheckableFrameLayout;

import java.lang.ref.WeakReference;

import app.imagegrid.ImageTaskTarget;
import loading.ImageTask;

public class ItemImageFrame extends CheckableFrameLayout implements ImageTaskTarget {
    public AppCompatImageView imageView;
    public WeakReference taskRef;
    @Override
    public ImageTask getTask() {
        return taskRef != null ? (ImageTask) taskRef.get() : null;
    }

    @Override
    public void setTask(ImageTask task) {
        taskRef = new WeakReference(task);
    }

    public ItemImageFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        taskRef = null;
        imageView = null;
    }

    /**
     * Looks the child up once and sets center-crop scaling at that moment; later calls reuse the
     * cached view.
     */
    private AppCompatImageView getImageView() {
        if (imageView == null) {
            imageView = findViewById(R.id.list_image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return imageView;
    }


    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height too makes the frame square, as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        AppCompatImageView view = this.getImageView();
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        AppCompatImageView view = this.getImageView();
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }
}
