/*
 * Maps the shared sort columns to this image table's columns for its provider subclasses. Those
 * subclasses pass their authority, table and database factory up to BaseProvider.
 */
package app.directory;

@SuppressWarnings("WeakerAccess")
public abstract class BaseTreeImageProvider extends BaseProvider
{
	public final static ColumnMap columnMap;

	static {
		ColumnMap map = new ColumnMap();
		map.put(SortColumn.BaseColumnAddedDate, "_id");
		map.put(SortColumn.ImgColumnTitle, "title");
		map.put(SortColumn.ImgColumnModified, "date_modified");
		columnMap = map;
	}


	public BaseTreeImageProvider(String authority, String tableName, String dbFactory) {
		super(authority, tableName, dbFactory);
	}
}
