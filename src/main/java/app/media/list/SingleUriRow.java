/*
 * One item given by a single URI, in a mode chosen by the constructor. With a Context (mode 0),
 * loadFromIntent asks the content resolver for the display name, and getUri returns the URI. With
 * only a URI (mode 1), the URI path is treated as a local file; if it is readable, the path and
 * last segment are kept. obj holds the Context in mode 0 and the file name string in mode 1.
 */
package app.media.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

public final class SingleUriRow extends picker.PickerItemBase
{
	public static final String[] PROJECTION_NAME =
			new String[]{OpenableColumns.DISPLAY_NAME};

	public SingleUriRow(Context context, Uri u)
	{
		super();

		mode = 0;
		obj = context;
		uri = u;
	}

	public SingleUriRow(Uri u)
	{
		super();

		mode = 1;
		uri = u;
	}

	public String displayName;

	public Object obj;
	public final Uri uri;

	public final int mode;

	@Override
	public final String getPath()
	{
		switch(mode)
		{
			case 0:        return null;
			case 1:        return displayName;
			default:        return null;
		}
	}

	@Override
	public final String getTitle()
	{
		switch(mode)
		{
			case 0:        return displayName == null? "NO TITLE": displayName;
			// Mode 1 titles the item with the file name kept in obj, and shows "NO IMAGE" until a
			// readable file is found.
			case 1:        return displayName == null? "NO IMAGE":
					(String)obj == null? "NO TITLE": (String)obj;
			default:        return "NO TITLE";
		}
	}

	@Override
	public final Uri getUri()
	{
		switch(mode)
		{
			case 0:        return uri;
			case 1:        return null;
			default:        return null;
		}
	}

	@Override
	public final void loadFromIntent(Intent intent)
	{
		switch(mode)
		{
			case 0:
			{
				if(null != uri)
				{
					try(
							Cursor uriCursor = ((Context)obj).getContentResolver()
									.query(uri, PROJECTION_NAME, null, null, null))
					{
						if(null != uriCursor)
						{
							// The name is taken only when exactly one row comes back. Query errors
							// are swallowed, so the title stays "NO TITLE".
							if(1 == uriCursor.getCount())
							{
								uriCursor.moveToFirst();

								displayName = uriCursor.getString(
										uriCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
							}
						}
					}
					catch(IllegalArgumentException | SecurityException e)
					{
						e.getMessage();
					}
				}
				break;
			}
			case 1:
			{
				String path = null;

				if(null != uri)
				{
					path = uri.getPath();
				}

				if(null != path)
				{
					File f = new File(path);

					if(f.isFile() && f.canRead())
					{
						displayName = path;
						obj = null != uri? uri.getLastPathSegment(): f.getName();
					}
				}
				break;
			}
		}
	}
}
