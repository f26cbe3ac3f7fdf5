package adjust;

/** Told when the image view attaches, sizes and detaches; GifPresenter is the one listener. */
public interface AttachListener {
}
