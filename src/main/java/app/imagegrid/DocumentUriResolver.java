/*
 * Builds the URI of one child document from the current cursor row, under a fixed tree URI chosen
 * at construction.
 */
package app.imagegrid;

import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import graph.AppGraph;

public final class DocumentUriResolver extends AppGraph {


    public final int mode;
    public final Uri treeUri;

    public DocumentUriResolver(Uri treeUri, final int mode) {
        this.mode = mode;
        this.treeUri = treeUri;
    }

    @Override
    public final Uri getChildUri(final Cursor cursor, final Uri fileDocDirUri, final long imgId) {

        Uri childUri = null;
        // mode 0 appends the numeric document id, any other mode builds a tree document uri
        switch (mode) {
            case 0: {

                if (treeUri != null) {
                    try {
                        // A missing "document_id" column or a failed read is caught, so the method
                        // returns null instead of throwing. It also returns null when treeUri is
                        // null.
                        final int columnIndex = cursor.getColumnIndexOrThrow("document_id");
                        final long child = cursor.getLong(columnIndex);
                        // A document id of 42 becomes the last path segment "42" of the tree URI.
                        childUri = Uri.withAppendedPath(treeUri, String.valueOf(child));
                    } catch (final Exception ignored) {
                    }
                }
                break;
            }
            default: {
                if (treeUri != null) {
                    try {
                        final int columnIndex = cursor.getColumnIndexOrThrow("document_id");
                        final String documentId = cursor.getString(columnIndex);
                        childUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                    } catch (final Exception ignored) {
                    }
                }
                break;
            }
        }

        return childUri;
    }
}
