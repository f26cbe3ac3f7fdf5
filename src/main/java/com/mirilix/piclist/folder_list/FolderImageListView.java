/*
 * Draws a horizontal strip of square-cropped folder thumbnails in one view and keeps a checked
 * state. Bitmaps arrive through fillBitmaps, which takes ready ones straight from an ImageRequest
 * and hands the rest to a queued ThumbnailLoadTask. Attaching queues a FolderListLoadTask when
 * imageRequest is set, and detaching clears the strip. The bitmaps list drives both onMeasure,
 * which sizes the width from it, and draw, which lays out the cells.
 */
package com.mirilix.piclist.folder_list;

import widget.ImageRequest;
import app.picklist.FolderListLoadTask;
import app.picklist.ImageEntry;
import app.picklist.FolderLoadRequest;
import app.picklist.ThumbnailLoadTask;
import imaging.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.mirilix.piclist.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class FolderImageListView extends View implements Checkable {
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * Weak, so this view does not keep a queued task alive; read it through getTask(), which can
     * return null.
     */
    public WeakReference taskRef = null;
    public boolean checked;
    public final ArrayList bitmaps = new ArrayList();
    public final Context appContext;
    public boolean attached;
    /**
     * Side of one thumbnail cell in pixels; while it is zero, draw paints no thumbnails and
     * onMeasure gives a width of zero.
     */
    public int cellSize = 0;
    public int row;
    public FolderLoadRequest loadRequest;
    public ImageRequest imageRequest;

    public FolderImageListView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        row = 0;
        appContext = context.getApplicationContext();
        checked = false;
        row = context.getResources().getInteger(R.integer.loader_row);
        attached = false;
    }

    /**
     * Consumes the list from its head, appending and removing each entry whose bitmap the loader
     * returns at once, then recursing on the rest. At the first entry with no bitmap it stops and
     * queues a ThumbnailLoadTask over the remaining list. An empty list does nothing.
     */
    public final void fillBitmaps(LinkedList list, ImageRequest loader) {
        if (!list.isEmpty()) {
            Bitmap bitmap = loader.loadBitmap(this.cellSize, ((ImageEntry) list.getFirst()).id);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                // The measured width depends on the bitmap count, so each addition needs a new
                // layout as well as a redraw.
                requestLayout();
                invalidate();
                list.removeFirst();
                fillBitmaps(list, loader);
            } else {
                Task task = new ThumbnailLoadTask(this, list, cellSize, loader);
                setTask(task);
                loader.requestQueue.queue.offer(task);
            }
        }
    }

    public final void draw(Canvas canvas) {
        int pos = 0;

        super.draw(canvas);
        ArrayList items = this.bitmaps;
        int count = items.size();
        int size = this.cellSize;
        if (size != 0 && count != 0) {
            int width = this.getWidth();
            // Cells share the width evenly but never exceed cellSize, and then the strip is
            // centred: width 500, three bitmaps and cellSize 100 give 166, clamped to 100, with
            // pos starting at (500 - 300) / 2 = 100.
            int cell = width / count;
            if (cell > size) {
                cell = size;
                pos = (width - count * size) / 2;
            }
            Iterator itItems = items.iterator();
            while (itItems.hasNext()) {
                Bitmap bitmap = (Bitmap) itItems.next();
                // Null entries are skipped without advancing pos.
                if (bitmap != null) {
                    int bmpWidth = bitmap.getWidth();
                    int bmpHeight = bitmap.getHeight();

                    // Crop a square from the bitmap and fit it into its cell
                    int side, offX, offY;
                    // A 200x300 bitmap gives side 200 and offY (300 - 200) / 2 = 50, centring the
                    // square vertically.
                    if (bmpWidth < bmpHeight) {
                        offX = (size - cell) / 2;
                        side = bmpWidth;
                        offY = (bmpHeight - bmpWidth) / 2;
                    } else {
                        offX = (bmpWidth - bmpHeight) / 2;
                        side = bmpHeight;
                        offY = 0;
                    }
                    Paint paint = new Paint();
                    Matrix mat = new Matrix();
                    canvas.save();
                    canvas.clipRect(pos, 0, pos + cell, size);
                    // Fills the clipped cell with gray behind bitmaps that have transparency.
                    if (bitmap.hasAlpha()) {
                        canvas.drawColor(Color.GRAY);
                    }
                    // Translation comes before scaling, so pos is divided by scale to land at pos
                    // afterwards; side 200 with cellSize 100 gives scale 0.5.
                    if (side != size) {
                        paint.setFilterBitmap(true);
                        float scale = (float) size / side;
                        mat.postTranslate(pos / scale + -offX, -offY);
                        mat.postScale(scale, scale);
                    } else {
                        paint.setFilterBitmap(false);
                        mat.postTranslate(-offX + pos, -offY);
                    }
                    canvas.drawBitmap(bitmap, mat, paint);
                    canvas.restore();
                    // The extra 1 leaves a one-pixel gap between cells.
                    pos += 1 + cell;
                }
            }
        }
    }

    public Task getTask() {
        return taskRef != null ? (Task) taskRef.get() : null;
    }

    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // Loading restarts from an empty strip on every attach, but only once imageRequest is set.
        if (this.imageRequest != null) {
            this.bitmaps.clear();
            Task task = new FolderListLoadTask(this, this, this.imageRequest);
            setTask(task);
            this.imageRequest.requestQueue.queue.offer(task);
        }
    }

    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, merged in only while checked.
        int[] dstate = super.onCreateDrawableState(extraSpace + 1);
        if (this.checked) {
            mergeDrawableStates(dstate, CHECKED_STATE_SET);
        }

        return dstate;
    }

    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        // From here getTask() returns null, and the strip stays empty until the next attach.
        this.taskRef = null;
        this.bitmaps.clear();
    }

    public void setTask(Task task) {
        taskRef = new WeakReference(task);
    }
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        this.invalidate();
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly one cellSize per loaded bitmap, whatever the parent offers;
        // the height spec passes through.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.bitmaps.size() * this.cellSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state, which runs drawableStateChanged and so
        // redraws.
        if (this.checked != checked) {
            this.checked = checked;
            this.refreshDrawableState();
        }
    }

    public final void toggle() {
        this.setChecked(!this.checked);
    }
}
