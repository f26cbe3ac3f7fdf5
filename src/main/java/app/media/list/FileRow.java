/*
 * Navigator for rows that carry a file path and a title, as BucketMediaList uses. open rejects a
 * query whose columns lack DATA or TITLE, resolveColumns adds their indexes after the _id lookup,
 * and bind copies the current row's count, title and path.
 */
package app.media.list;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import binding.ColumnBinder;
import loader.CursorQuery;

public final class FileRow extends CursorNavigator
{
	public static final String[] PROJECTION_FILE =
			new String[]{MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.TITLE};

	public int dataColumn;
	public int titleColumn;

	public String path;
	public String title;

	@Override
	public final String getPath()
	{
		return path;
	}

	@Override
	public final String getDisplayTitle()
	{
		return title == null? "NO IMAGE": title;
	}

	@Override
	public final Uri getUri()
	{
		return null;
	}

	@Override
	public final void open(long itemId, int position,
			CursorQuery loader, ColumnBinder binder)
	{
		// Checked before querying, so a wrong projection fails here with IllegalArgumentException
		// instead of at the column lookup.
		if(!loader.hasColumns(PROJECTION_FILE))
		{
			throw new IllegalArgumentException(
					"PROJECTION doesn't have necessaries");
		}

		super.open(itemId, position, loader, binder);
	}

	@Override
	public final void bind(Cursor cursor)
	{
		// The count is refreshed on every bind, so it follows requeries.
		count = cursor.getCount();

		title = cursor.getString(titleColumn);
		path = cursor.getString(dataColumn);
	}

	@Override
	public final void resolveColumns(Cursor cursor)
	{
		super.resolveColumns(cursor);

		dataColumn = cursor.getColumnIndexOrThrow(
				MediaStore.Images.Media.DATA);
		titleColumn = cursor.getColumnIndexOrThrow(
				MediaStore.Images.Media.TITLE);
	}
}
