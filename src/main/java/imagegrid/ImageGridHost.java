package imagegrid;

/**
 * Marks the activity that hosts the image grid (PicListActivity).
 */
public interface ImageGridHost {
}
