/*
 * Lists the images of one MediaStore bucket for a picker. loadFromIntent queries the given URI for
 * rows with a matching bucket id, narrowed to the intent's resolved MIME type when there is one,
 * and opens a FileRow navigator on the requested item id. The navigator then supplies count,
 * title, path and position, and finalize hands its cursor back to the loader. getUri always
 * returns null.
 */
package app.media.list;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.provider.MediaStore;

import app.galtezo.ForwardingObserver;
import loader.CursorQuery;
import observer.ListObserver;

public final class BucketMediaList extends picker.PickerItemBase
{
	/**
	 * Returns the external or internal images base URI when uri is exactly that base with id
	 * appended, and null otherwise. Example: id 42 with the external base plus /42 gives
	 * EXTERNAL_CONTENT_URI.
	 */
	public static Uri findStoreUri(long id, Uri uri)
	{
		Uri ret = null;

		if(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				id).equals(uri))
		{
			ret = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		else if(ContentUris.withAppendedId(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
				id).equals(uri))
		{
			ret = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}

		return ret;
	}

	/**
	 * FileRow.open requires the DATA and TITLE columns, and resolveColumns needs _ID.
	 */
	public static final String[] PROJECTION_ID =
			new String[]{MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE};
	public static final String[] PROJECTION_BUCKET =
			new String[]{MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

	public final Uri uri;
	public final String bucketId;

	public final FileRow navigator = new FileRow();

	public final Context context;
	public final long itemId;

	public DataSetObserver observer;

	public BucketMediaList(Context context, Uri uri, long itemId, String bucketId)
	{
		super();

		this.context = context;
		this.uri = uri;
		this.itemId = itemId;
		this.bucketId = bucketId;
	}

	@Override
	public final long getItemId()
	{
		return navigator.currentId;
	}

	@Override
	public final void setObserver(ForwardingObserver obs)
	{
		observer = obs;
	}

	@Override
	public final void finalize() throws Throwable
	{
		super.finalize();

		CursorQuery loader = navigator.loader;

		if(null != loader)
		{
			Cursor cursor = navigator.cursor;

			if(null != cursor)
			{
				loader.release(cursor);
				navigator.cursor = null;
			}
		}
	}

	@Override
	public final int getCount()
	{
		return navigator.count;
	}

	@Override
	public final Uri getUri()
	{
		return null;
	}

	@Override
	public final String getTitle()
	{
		return null != navigator.getDisplayTitle()?
				navigator.getDisplayTitle(): "NO IMAGE";
	}

	@Override
	public final void loadFromIntent(Intent intent)
	{
		uri.toString();
		String[] projection;
		{
			projection = PROJECTION_ID;
		}
		String selection;
		{
			// Each ? matches one entry of selectionArgs below: one entry for the bucket id alone,
			// two when the MIME type is added.
			selection = null == intent.resolveType(context)?
					MediaStore.Images.Media.BUCKET_ID +
							"=?": MediaStore.Images.Media.BUCKET_ID +
					"=? AND " + MediaStore.Images.Media.MIME_TYPE + "=?";
		}
		String[] selectionArgs;
		{
			String mime = intent.resolveType(context);

			selectionArgs = null == mime?
					new String[]{bucketId}
					: new String[]{bucketId, mime};
		}
		String order = null;

		CursorQuery loader =
				new CursorQuery(context, uri, projection, selection,
						selectionArgs, order,
						new ListObserver(this),
						"AU_IVAContentMediaStoreBucket");

		// Position -2 gives no hint, so the item is searched from the start, and if it is absent
		// the first row is shown. The null binder skips the BaseMediaList column lookups.
		navigator.open(itemId, -2, loader, null);
	}

	@Override
	public final String getPath()
	{
		return navigator.getPath();
	}

	@Override
	public final boolean moveTo(int p)
	{
		return navigator.moveTo(p);
	}

	@Override
	public final int getPosition()
	{
		return navigator.position;
	}
}
