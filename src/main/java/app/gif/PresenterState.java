package app.gif;

import app.cache.FrameProcessor;
import app.gif.decode.FrameInfo;

/**
 * What GifPresenter knows of the view and the image: sizes, rotation, mirror (fit or cover), the
 * processor for the output kind, and the last frame info; dirty asks the player for a new decode.
 */
public final class PresenterState {
    public int rotation;
    public boolean mirror;
    public int videoWidth;
    public int videoHeight;
    public int targetWidth;
    public int targetHeight;
    public boolean hasTargetSize;
    public boolean hasImageSize;
    public boolean dirty;
    public FrameProcessor processor;
    public FrameInfo frameInfo;
}
