/*
 * Specialises the shared provider for directory rows and maps each directory sort column to the
 * SQL column it orders by, with added date ordering by _id.
 */
package app.directory;

@SuppressWarnings("WeakerAccess")
public abstract class BaseDirectoryProvider extends BaseProvider
{
	public final static ColumnMap columnMap;

	static {
		ColumnMap map = new ColumnMap();
		map.put(SortColumn.BaseColumnAddedDate, "_id");
		map.put(SortColumn.DirColumnDirTitle, "directory_title");
		map.put(SortColumn.DirColumnModified, "date_added_files_on_dir");
		columnMap = map;
	}


	public BaseDirectoryProvider(String authority, String tableName, String dbFactory) {
		super(authority, tableName, dbFactory);
	}
}
