package dirlist;

/**
 * Marks the activity that hosts the folder chooser (PicListActivity).
 */
public interface DirListListener {
}
