/*
 * Decides how a source frame of videoWidth by videoHeight is decoded and drawn into a targetWidth
 * by targetHeight area. Callers set the public size, rotation and mirror fields first, since
 * nothing here assigns them. createSampleOptions turns them into a FrameInfo holding a decode
 * rotation and an integer downsampling factor, chosen per mode. createDrawer reads that rotation
 * and sample size back, works out the decoded size, and builds a mode-specific drawer whose
 * matrices come from computeRotationMatrix and computeMatrix.
 */
package app.cache;

import android.graphics.Matrix;

import app.gif.decode.FrameInfo;
import app.gif.decode.FrameInfoBuilder;
import app.prilatra.ImageViewBinder;
import app.imagelist.PreviewManager;
import app.imagelist.TreeImageController;
import app.util.MathUtils;

public final class FrameProcessor {
    /**
     * In computeMatrix, true switches from fitting inside the target to covering it; in mode 0 it
     * is passed on as the binder's autoSize.
     */
    public boolean mirror;
    /**
     * Selects the drawer in createDrawer: 0 an ImageViewBinder, 1 a TreeImageController, any other
     * value a PreviewManager; only mode 2 has its own sampling rule.
     */
    public final int mode;
    /**
     * Frame rotation in quarter turns; computeRotationMatrix accepts only 0 to 3 and throws on
     * anything else.
     */
    public int rotation;
    /**
     * Both target sides must be nonzero before any sampling call, as their product divides the
     * source area.
     */
    public int targetHeight;
    public int targetWidth;
    public int videoHeight;
    public int videoWidth;

    public FrameProcessor(int mode) {
        this.mode = mode;
    }

    public final FrameInfo createDefaultSampleOptions(int screenOrientation) {
        int inSampleSize;
        // Integer area ratio, e.g. a 1920x1080 source on a 480x270 target gives 2073600 / 129600 =
        // 16, so inSampleSize is 4; a ratio of 8 gives 2, and ratios below 4 stay at 1.
        int pixelRatio = (this.videoWidth * this.videoHeight) / (this.targetWidth * this.targetHeight);
        if (pixelRatio < 4) {
            inSampleSize = 1;
        } else {
            inSampleSize = (int) Math.sqrt((double) pixelRatio);
        }
        return new FrameInfoBuilder(this.videoWidth, this.videoHeight, this.rotation, inSampleSize).build(screenOrientation);
    }

    public boolean isAspectMatch() {
        // True when the frame fits the target either unrotated or with its sides swapped, e.g.
        // 300x400 into 400x300 fails directly but fits swapped.
        return (this.videoWidth <= this.targetWidth && this.videoHeight <= this.targetHeight) || (this.videoWidth <= this.targetHeight && this.videoHeight <= this.targetWidth);
    }

    public FrameInfo createSampleOptions(int screenOrientation) {
        // Modes other than 2 all use the default sampling, which carries this.rotation through
        // unchanged.
        switch (this.mode) {
            case 0:
                return createDefaultSampleOptions(screenOrientation);
            case 1:
                return createDefaultSampleOptions(screenOrientation);
            case 2: {
                int sampleSize = 1;
                boolean rotate = false;
                int videoWidth = this.videoWidth;
                int videoHeight = this.videoHeight;
                boolean matchSource = videoWidth <= this.targetWidth && videoHeight <= this.targetHeight;
                if (!matchSource) {
                    // Rotate when the frame only fits sideways, or when its sideways aspect ratio is closer to the target's.
                    if (isAspectMatch()) {
                        rotate = true;
                    } else {
                        float verticalSlope = ((float) this.targetWidth) / ((float) this.targetHeight);
                        // Ties keep the unrotated orientation. E.g. a 1080x1920 target has slope
                        // 0.5625; a 1920x1080 source differs by about 1.21 unrotated and by 0
                        // swapped, so rotate becomes true.
                        matchSource = Math.abs(verticalSlope - (((float) this.videoWidth) / ((float) this.videoHeight))) <= Math.abs(verticalSlope - (((float) this.videoHeight) / ((float) this.videoWidth)));
                        if (!matchSource) {
                            rotate = true;
                        }
                    }
                }
                // Downsampling is computed only when the frame fits the target in neither
                // orientation, with the same area rule as the default path.
                if (!isAspectMatch()) {
                    int screenPixelCount = (this.videoWidth * this.videoHeight) / (this.targetWidth * this.targetHeight);
                    if (screenPixelCount >= 4) {
                        sampleSize = (int) Math.sqrt((double) screenPixelCount);
                    }
                }
                // The source size goes in unswapped and the rotation is only 0 or 1, so
                // this.rotation is not used in this mode.
                return new FrameInfoBuilder(videoWidth, videoHeight, rotate ? 1 : 0, sampleSize).build(screenOrientation);
            }
            case 3:
                return createDefaultSampleOptions(screenOrientation);
            default:
                return createDefaultSampleOptions(screenOrientation);
        }
    }

    public final FrameDrawer createDrawer(FrameInfo frameInfo) {
        int decodeRotation = frameInfo.rotation;
        int sampleSize = frameInfo.sampleSize;
        // Rotations 1 and 3 swap the sampled width and height.
        int width = decodeRotation != 0 && decodeRotation != 2
                ? MathUtils.scaledSize(this.videoHeight, sampleSize, 1, sampleSize)
                : MathUtils.scaledSize(this.videoWidth, sampleSize, 1, sampleSize);
        int height = decodeRotation != 0 && decodeRotation != 2
                ? MathUtils.scaledSize(this.videoWidth, sampleSize, 1, sampleSize)
                : MathUtils.scaledSize(this.videoHeight, sampleSize, 1, sampleSize);
        switch (this.mode) {
            case 0: {
                ImageViewBinder binder = new ImageViewBinder();
                binder.width = width;
                binder.height = height;
                binder.autoSize = this.mirror;
                return binder;
            }
            case 1: {
                Matrix matrix = computeMatrix(this.mirror, width, height, this.targetWidth, this.targetHeight);
                return new TreeImageController(matrix);
            }
            default: {
                Matrix matrix;
                // When the frame fits either way, the second matrix is identity and the rotation
                // matrix is the first argument; otherwise the rotation matrix is the second
                // argument and the first is null.
                if (isAspectMatch()) {
                    matrix = new Matrix();
                } else {
                    matrix = computeRotationMatrix(decodeRotation, this.rotation, width, height);
                }
                Matrix rotatedMatrix;
                if (isAspectMatch()) {
                    rotatedMatrix = computeRotationMatrix(decodeRotation, this.rotation, width, height);
                } else {
                    rotatedMatrix = null;
                }
                return new PreviewManager(rotatedMatrix, matrix, false);
            }
        }
    }

    /**
     * Degrees are frameRotation minus decodeRotation in quarter turns, mod 360, e.g. decode 1 with
     * frame 0 gives 270; decodeRotation must be 0 or 1.
     */
    public Matrix computeRotationMatrix(int decodeRotation, int frameRotation, int width, int height) {
        int degrees;
        if (decodeRotation == 0) {
            if (frameRotation == 0) {
                degrees = 0;
            } else if (frameRotation == 1) {
                degrees = 90;
            } else if (frameRotation == 2) {
                degrees = 180;
            } else if (frameRotation == 3) {
                degrees = 270;
            } else {
                throw new RuntimeException("TXVFrameProcessor has a wrong rotate value");
            }
        } else {
            if (decodeRotation != 1) {
                throw new RuntimeException("A DecodeOpt of TXVFrameProcessor has a wrong rotate value");
            }
            if (frameRotation == 0) {
                degrees = 270;
            } else if (frameRotation == 1) {
                degrees = 0;
            } else if (frameRotation == 2) {
                degrees = 90;
            } else if (frameRotation == 3) {
                degrees = 180;
            } else {
                throw new RuntimeException("TXVFrameProcessor has a wrong rotate value");
            }
        }
        // Translation that moves the rotated frame back into positive coordinates.
        int translateX = 0;
        int translateY = 0;
        int outWidth;
        int outHeight;
        if (degrees == 0) {
            outWidth = width;
            outHeight = height;
        } else if (degrees == 90) {
            translateX = height;
            outWidth = height;
            outHeight = width;
        } else if (degrees == 180) {
            translateX = width;
            translateY = height;
            outWidth = width;
            outHeight = height;
        } else if (degrees == 270) {
            translateY = width;
            outWidth = height;
            outHeight = width;
        } else {
            throw new RuntimeException("TXVFrameProcessor would rotate corruptly");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postTranslate(translateX, translateY);
        // The fit or cover scale is computed on the already rotated size and applied after the
        // rotation and shift.
        matrix.postConcat(computeMatrix(this.mirror, outWidth, outHeight, this.targetWidth, this.targetHeight));
        return matrix;
    }

    /** Scales the source to fit inside the target, or to cover it when mirror is set, and centers it. */
    public static Matrix computeMatrix(boolean mirror, int videoWidth, int videoHeight, int targetWidth, int targetHeight) {
        // E.g. a 1920x1080 source on a 1080x1080 target is wider; fitting scales by 1080/1920 =
        // 0.5625 and shifts y by (1080 - 607.5) / 2 = 236.25, while covering scales by 1 and
        // shifts x by (1080 - 1920) / 2 = -420.
        boolean wider = ((float) videoWidth) / ((float) videoHeight) > ((float) targetWidth) / ((float) targetHeight);
        float scale;
        if (mirror ? !wider : wider) {
            scale = ((float) targetWidth) / ((float) videoWidth);
        } else {
            scale = ((float) targetHeight) / ((float) videoHeight);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((((float) targetWidth) - (((float) videoWidth) * scale)) / 2.0f, (((float) targetHeight) - (((float) videoHeight) * scale)) / 2.0f);
        return matrix;
    }
}
