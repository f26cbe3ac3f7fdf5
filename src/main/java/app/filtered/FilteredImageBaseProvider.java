package app.filtered;

import app.directory.BaseProvider;
import app.directory.ColumnMap;
import app.directory.SortColumn;

@SuppressWarnings("WeakerAccess")
public abstract class FilteredImageBaseProvider extends BaseProvider
{
	/**
	 * Sort columns for piclist_filtered_image, which has no title column: the title sorts by the
	 * display name.
	 */
	public final static ColumnMap columnMap;

	static {
		ColumnMap map = new ColumnMap();
		map.put(SortColumn.BaseColumnAddedDate, "_id");
		map.put(SortColumn.ImgColumnTitle, "_display_name");
		map.put(SortColumn.ImgColumnModified, "date_modified");
		columnMap = map;
	}


	public FilteredImageBaseProvider(String authority, String tableName, String dbFactory) {
		super(authority, tableName, dbFactory);
	}
}
