package app.sync;

import android.net.Uri;

/**
 * A provider selection for the rows of one source (a tree or a media collection), or of one of its
 * folders. Its arguments are the source, then the folder id when one is given.
 */
public abstract class SelectionBuilder {
    private final String selection;

    protected SelectionBuilder(String selection) {
        this.selection = selection;
    }

    public String selection() {
        return selection;
    }

    public String[] selectionArgs(Uri source, String folderId) {
        return folderId == null ? new String[]{source.toString()} : new String[]{source.toString(), folderId};
    }
}
