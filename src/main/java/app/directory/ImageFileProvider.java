/*
 * Extends the shared provider for image rows, adding file opening and a sort-column map whose
 * added-date key orders by _id.
 */
package app.directory;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

@SuppressWarnings("WeakerAccess")
public abstract class ImageFileProvider extends BaseProvider
{

    /**
     * Uses the same mapping as BaseTreeImageProvider, with added date again ordered by _id.
     */
    public final static ColumnMap columnMap;

    static {
        ColumnMap map = new ColumnMap();
        map.put(SortColumn.BaseColumnAddedDate, "_id");
        map.put(SortColumn.ImgColumnTitle, "title");
        map.put(SortColumn.ImgColumnModified, "date_modified");
        columnMap = map;
    }


	@Override
	public final ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// openFileHelper queries the URI for its _data column and opens that path in the given
		// mode. The URI must therefore select exactly one row, such as main/5.
		return openFileHelper(uri, mode);
	}


	public ImageFileProvider(String authority, String tableName, String dbFactory) {
		super(authority, tableName, dbFactory);
	}
}
