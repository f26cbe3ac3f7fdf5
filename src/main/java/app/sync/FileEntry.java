package app.sync;

/**
 * The title and modification time of one image found by a scan.
 */
public final class FileEntry {
    public final String title;
    public final long modified;

    public FileEntry(String title, long modified) {
        this.title = title;
        this.modified = modified;
    }
}
