/*
 * Backs a content provider with one table of the shared SQLite database and announces changes
 * through the content resolver. onCreate must run first, because it builds the DatabaseHelper and
 * the URI matcher that the other methods use. Only query consults the matcher: a main/# URI
 * narrows the selection to one _id, while insert, update and delete act on the table with the
 * caller's selection whatever the URI.
 */
package app.directory;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

@SuppressWarnings("WeakerAccess,SameParameterValue")
public abstract class BaseProvider extends ContentProvider
{
	public final String authority;
	public final String dbName;
	public final String tableName;
	public final String dbFactory;

	public DatabaseHelper dbHelper = null;
	public UriMatcher uriMatcher = null;


    /**
     * The database file name is fixed, so every subclass shares one database and differs only by
     * authority and table.
     */
    public BaseProvider(String authority, String tableName, String dbFactory) {
        this.authority = authority;
		this.dbName = "piclist1.db";
		this.tableName = tableName;
		this.dbFactory = dbFactory;
    }


	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db==null) return 0;
		int count = db.delete(tableName, selection, selectionArgs);
		Context context = getContext();
		if (context!=null)
			context.getContentResolver().notifyChange(uri, null);
		return count;
	}


	@Override
	public final String getType(Uri uri) {
		return null;
	}


	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db==null) return null;
		long id = db.insert(tableName, null, values);
		Uri newUri = Uri.parse(uri + "/" + id);
		Context context = getContext();
		if (context!=null)
			context.getContentResolver().notifyChange(newUri, null);
		return newUri;
	}


	@Override
	public final boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext(), dbName, dbFactory);
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 matches the bare main path and code 2 matches main followed by a numeric id. The
		// switch in query depends on these numbers.
		uriMatcher.addURI(authority, "main", 1);
		uriMatcher.addURI(authority, "main/#", 2);
		return false;
	}


	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		String where = selection;
		switch (uriMatcher.match(uri)) {
			case 1:
				break;
			case 2:
				// For main/5 the segments are main and 5, so index 1 holds the id. A selection of
				// title=? becomes _id=5 AND (title=?), and a null selection becomes just _id=5.
				List<String> path = uri.getPathSegments();
				if (path!=null) {
					long id = Long.parseLong(path.get(1));
					if (where==null) where = "";
					else where = " AND (" + where + ")";
					where = "_id=" + id + where;
				}
				break;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db==null) return null;
		Cursor cursor = db.query(tableName, projection, where, selectionArgs, null, null, sortOrder);
		// Calling getCount makes the cursor run the query and fill its window now, before the
		// cursor is returned.
		cursor.getCount();
		Context context = getContext();
		if (context!=null)
			cursor.setNotificationUri(context.getContentResolver(), uri);
		return cursor;
	}


	@Override
	public final int update(Uri uri, ContentValues values, String selection,
						String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db==null) return 0;

		// if only the total number of frames is updated,
		// no change notification is sent.
		boolean flag = false;
		// The flag is set only when the ContentValues holds exactly one entry, total_frame_number.
		// Any other column alongside it still sends the notification.
		if (		(values.containsKey("total_frame_number") ||
						values.containsKey("total_frame_number") ||
						values.containsKey("total_frame_number")) &&
				(values.size()==1)
		) {
			flag = true;
		}

		int count = db.update(tableName, values, selection, selectionArgs);
		if (!flag) {
			Context context = getContext();
			if (context != null)
				context.getContentResolver().notifyChange(uri, null);
		}

		return count;
	}
}
