/*
 * Holds one GIF viewer's settings (source file, frame position and totals, play mode and display
 * options) and converts them to and from a Bundle. toBundle writes each field under a fixed string
 * key, and the Bundle constructor reads the same keys back, so any key renamed in one place must
 * be renamed in the other. equals compares every field, and two null references count as equal.
 */
package app.prilatra;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

public final class GalteZoParams {

    public Uri fileUri;
    public String filePath;
    public String fileTitle;
    /**
     * The host receives this only while totalFrameNumberDecided is false; once the total is
     * decided, 0 is sent instead.
     */
    public int savedTotalFrameNumber;

    /**
     * The no-argument and Bundle constructors start this at -1, but a Bundle without IMAGE_ID
     * yields 0 because getLong defaults to 0.
     */
    public long imageId;

    public boolean playLoop;
    public boolean playSlow;
    public boolean showZoom;
    public int showRotation;
    public int frameNumber;
    public int totalFrameNumber;
    public boolean totalFrameNumberDecided;

    public boolean modePlay;
    public boolean primaryMode;

    public boolean imageViewScaleFlag;
    public boolean dispCounter;
    public boolean dispCtrIndicator;
    public ImageView.ScaleType imageViewScaleType;

    /**
     * Defaults are frame 1, play mode on, scale flag on and image id -1. dispCounter and
     * dispCtrIndicator stay false.
     */
    public GalteZoParams() {
        imageId = -1;
        playLoop = false;
        playSlow = false;
        showZoom = false;
        showRotation = 0;
        frameNumber = 1;
        totalFrameNumber = 0;
        totalFrameNumberDecided = false;
        modePlay = true;
        primaryMode = false;
        imageViewScaleFlag = true;
        imageViewScaleType = null;
    }

    /**
     * The Uri is stored as a Parcelable and the ScaleType enum as a Serializable. Null fields are
     * written as null and read back as null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("FILE_URI", fileUri);
        bundle.putString("FILE_PATH", filePath);
        bundle.putString("FILE_TITLE", fileTitle);
        bundle.putInt("SAVED_TOTAL_FRAME_NUMBER", savedTotalFrameNumber);
        bundle.putLong("IMAGE_ID", imageId);
        bundle.putBoolean("PLAY_LOOP", playLoop);
        bundle.putBoolean("PLAY_SLOW", playSlow);
        bundle.putBoolean("SHOW_ZOOM", showZoom);
        bundle.putInt("SHOW_ROTATION", showRotation);
        bundle.putInt("FRAME_NUMBER", frameNumber);
        bundle.putInt("TOTAL_FRAME_NUMBER", totalFrameNumber);
        bundle.putBoolean("TOTAL_FRAME_NUMBER_DECIDED", totalFrameNumberDecided);
        bundle.putBoolean("MODE_PLAY", modePlay);
        bundle.putBoolean("PRIMARY_MODE", primaryMode);
        bundle.putBoolean("IMAGE_VIEW_SCALE_FLAG", imageViewScaleFlag);
        bundle.putBoolean("DISP_COUNTER", dispCounter);
        bundle.putBoolean("DISP_CTR_INDICATOR", dispCtrIndicator);
        bundle.putSerializable("IMAGE_VIEW_SCALE_TYPE", imageViewScaleType);
        return bundle;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof GalteZoParams)) return false;
        GalteZoParams lm = (GalteZoParams) o;
        // Comparing an instance with itself skips the field checks and returns true.
        if (this != lm) {
            // fileUri is compared by reference and then by equals, so two nulls match. ScaleType
            // is compared by reference, which matches equal enum constants. Each string matches
            // when both values are null or when they are equal.
            if( (fileUri != lm.fileUri && !(fileUri != null && fileUri.equals(lm.fileUri)) )
                    || ((filePath != null || lm.filePath != null) && (filePath == null || !filePath.equals(lm.filePath)))
                    || ((fileTitle != null || lm.fileTitle != null) && (fileTitle == null || !fileTitle.equals(lm.fileTitle)))
                    || ((savedTotalFrameNumber != lm.savedTotalFrameNumber))
                    || ((imageId != lm.imageId))
                    || ((playLoop != lm.playLoop))
                    || ((playSlow != lm.playSlow))
                    || ((showZoom != lm.showZoom))
                    || ((showRotation != lm.showRotation))
                    || ((frameNumber != lm.frameNumber))
                    || ((totalFrameNumber != lm.totalFrameNumber))
                    || ((totalFrameNumberDecided != lm.totalFrameNumberDecided))
                    || ((modePlay != lm.modePlay))
                    || ((primaryMode != lm.primaryMode))
                    || ((imageViewScaleFlag != lm.imageViewScaleFlag))
                    || ((dispCounter != lm.dispCounter))
                    || ((dispCtrIndicator != lm.dispCtrIndicator))
                    || ((imageViewScaleType != lm.imageViewScaleType))
            ) return false;
        }
        return true;
    }

    public GalteZoParams(Bundle bundle) {
        // These defaults are overwritten by the reads below. A missing key comes back as 0 or
        // false, not as these values; for example, an empty Bundle gives frameNumber 0, modePlay
        // false and imageId 0.
        imageId = -1;
        playLoop = false;
        playSlow = false;
        showZoom = false;
        showRotation = 0;
        frameNumber = 1;
        totalFrameNumber = 0;
        totalFrameNumberDecided = false;
        modePlay = true;
        primaryMode = false;
        imageViewScaleFlag = true;
        imageViewScaleType = null;

        fileUri = bundle.getParcelable("FILE_URI");
        filePath = bundle.getString("FILE_PATH");
        fileTitle = bundle.getString("FILE_TITLE");
        savedTotalFrameNumber = bundle.getInt("SAVED_TOTAL_FRAME_NUMBER");

        imageId = bundle.getLong("IMAGE_ID");
        playLoop = bundle.getBoolean("PLAY_LOOP");
        playSlow = bundle.getBoolean("PLAY_SLOW");
        showZoom = bundle.getBoolean("SHOW_ZOOM");
        showRotation = bundle.getInt("SHOW_ROTATION");
        frameNumber = bundle.getInt("FRAME_NUMBER");
        totalFrameNumber = bundle.getInt("TOTAL_FRAME_NUMBER");
        totalFrameNumberDecided = bundle.getBoolean("TOTAL_FRAME_NUMBER_DECIDED");

        modePlay = bundle.getBoolean("MODE_PLAY");
        primaryMode = bundle.getBoolean("PRIMARY_MODE");

        // This is the only read with an explicit fallback, so a Bundle without the key keeps the
        // same true as the no-argument constructor.
        imageViewScaleFlag = bundle.getBoolean("IMAGE_VIEW_SCALE_FLAG", true);
        dispCounter = bundle.getBoolean("DISP_COUNTER");
        dispCtrIndicator = bundle.getBoolean("DISP_CTR_INDICATOR");
        // Absent means null, which is the same as the constructor default.
        imageViewScaleType = (ImageView.ScaleType) bundle.getSerializable("IMAGE_VIEW_SCALE_TYPE");
    }

    // Leaves every field at its Java default.
    public GalteZoParams(int unused) {
    }
}
