package picklist;

/**
 * Marks the fragment that a FolderListView reports its width to.
 */
public interface SizeListener {
}
