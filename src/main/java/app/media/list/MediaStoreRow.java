/*
 * Navigator for rows that name a document by a base URI plus a document id. Mode 0 reads the
 * display name, media_uri and a numeric document_id, and appends the id as a path segment. Any
 * other mode reads title, tree_uri and a string document_id, and builds a tree document URI
 * through DocumentsContract. open checks the mode's columns before querying. bind fills name and
 * uri, and getPath is null in every mode.
 */
package app.media.list;

import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import binding.ColumnBinder;
import loader.CursorQuery;

public final class MediaStoreRow extends CursorNavigator
{
	public static final String[] PROJECTION_MEDIA =
			new String[]{MediaStore.Images.Media.DISPLAY_NAME,
					"media_uri",
					"document_id"};
	public static final String[] PROJECTION_TREE =
			new String[]{MediaStore.Images.Media.TITLE,
					"tree_uri",
					"document_id"};

	public int nameColumn;
	public int uriColumn;
	public int documentIdColumn;

	public String name;
	public Uri uri;

	public final int mode;

	public MediaStoreRow(int i)
	{
		super();

		mode = i;
	}

	@Override
	public final String getPath()
	{
		switch(mode)
		{
			case 1:        return null;
			default:        return null;
		}
	}

	@Override
	public final String getDisplayTitle()
	{
		switch(mode)
		{
			case 1:        return name == null? "NO IMAGE": name;
			default:        return name == null? "NO IMAGE": name;
		}
	}

	@Override
	public final Uri getUri()
	{
		switch(mode)
		{
			case 1:        return uri;
			default:        return uri;
		}
	}

	@Override
	public final void open(long itemId, int position,
			CursorQuery loader, ColumnBinder binder)
	{
		switch(mode)
		{
			case 0:
				if(!loader.hasColumns(PROJECTION_MEDIA))
				{
					throw new IllegalArgumentException(
							"PROJECTION doesn't have necessaries");
				}
				break;
			default:
				if(!loader.hasColumns(PROJECTION_TREE))
				{
					throw new IllegalArgumentException(
							"PROJECTION doesn't have necessaries");
				}
				break;
		}

		super.open(itemId, position, loader, binder);
	}

	@Override
	public final void bind(Cursor cursor)
	{
		switch(mode)
		{
			case 0:
			{
				count = cursor.getCount();

				name = cursor.getString(nameColumn);
				String uriStr = cursor.getString(uriColumn);
				long id = cursor.getLong(documentIdColumn);

				if(null != uriStr && id >= 0)
				{
					Uri u = Uri.parse(uriStr);

					if(null != u)
					{
						uri = Uri.withAppendedPath(u, String.valueOf(id));
					}
				}
				break;
			}
			default:
			{
				count = cursor.getCount();

				name = cursor.getString(nameColumn);
				String uriStr = cursor.getString(uriColumn);
				String id = cursor.getString(documentIdColumn);

				// Both the tree URI and the document id must be present to build a document URI
				// under that tree.
				if(null != uriStr && null != id)
				{
					Uri u = Uri.parse(uriStr);

					if(null != u)
					{
						uri = DocumentsContract.buildDocumentUriUsingTree(u, id);
					}
				}
				break;
			}
		}
	}

	@Override
	public final void resolveColumns(Cursor cursor)
	{
		// super first resolves _id and, when a binder was given, the list's column indexes. The
		// mode then picks which name and URI columns to use.
		super.resolveColumns(cursor);

		switch(mode)
		{
			case 0:
			{
				nameColumn = cursor.getColumnIndexOrThrow(
						MediaStore.Images.Media.DISPLAY_NAME);
				uriColumn = cursor.getColumnIndexOrThrow(
						"media_uri");
				documentIdColumn = cursor.getColumnIndexOrThrow(
						"document_id");
				break;
			}
			default:
			{
				nameColumn = cursor.getColumnIndexOrThrow(
						MediaStore.Images.Media.TITLE);
				uriColumn = cursor.getColumnIndexOrThrow(
						"tree_uri");
				documentIdColumn = cursor.getColumnIndexOrThrow(
						"document_id");
				break;
			}
		}
	}
}
