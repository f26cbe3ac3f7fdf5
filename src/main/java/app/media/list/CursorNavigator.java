/*
 * Keeps one query result and a current row in step. open and refresh get a cursor from a
 * CursorQuery, resolveColumns finds column indexes, resyncPosition picks the current row, and bind
 * lets a subclass copy that row's values. The row is tracked by both position and _id, so after a
 * requery the same item is found again even if it moved. Position -2 and id -1 mean "none".
 */
package app.media.list;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import binding.ColumnBinder;
import loader.CursorQuery;

public abstract class CursorNavigator
{
	public CursorQuery loader;
	public ColumnBinder binder;

	public Cursor cursor;
	public int count;

	public int position;
	public long currentId;

	public int idColumn;

	public void open(long itemId, int position, CursorQuery loader,
			ColumnBinder binder)
	{
		this.loader = loader;
		this.binder = binder;

		cursor = loader.query();

		if(null != cursor)
		{
			cursor.getCount();
			currentId = -1;
			this.position = -2;

			if(-1 == currentId)
			{
				currentId = itemId;
				this.position = position;
			}

			resolveColumns(cursor);

			resyncPosition();

			// An empty result has no row to bind: nothing to show.
			if(-2 != this.position) bind(cursor); else count = 0;
		}
	}

	/**
	 * The new cursor replaces the old one only if the query returns one. Otherwise the old cursor
	 * is kept and resynced.
	 */
	public final void refresh()
	{
		Cursor oldCursor = cursor;
		Cursor newCursor = loader.query();

		if(null != newCursor)
		{
			loader.release(oldCursor);
			cursor = newCursor;
		}
		else
		{
			cursor = oldCursor;
		}

		if(null != cursor)
		{
			resolveColumns(cursor);

			resyncPosition();

			// An empty result has no row to bind: nothing to show.
			if(-2 != position) bind(cursor); else count = 0;
		}
	}

	// Searches forward from shortly before the hint, then wraps around from the start.
	public final boolean findIdNear(int hintPosition, long targetId)
	{
		if(null == cursor || cursor.isClosed())
		{
			return false;
		}

		final int count = cursor.getCount();

		if(0 >= count)
		{
			return false;
		}

		// Example: hint 25 with 100 rows starts at 15, hint 5 starts at 0, and hint 200 with 50
		// rows starts at 40. The wrap-around pass then checks rows 0 to start-1, so each row is
		// checked once.
		int forwardStartPos = hintPosition;

		final int searchRadius = 10;

		if(0 <= forwardStartPos - searchRadius)
		{
			forwardStartPos -= searchRadius;

			if(forwardStartPos >= count)
			{
				forwardStartPos = count - searchRadius;
				if(0 > forwardStartPos)
				{
					forwardStartPos = 0;
				}
			}
		}
		else
		{
			forwardStartPos = 0;
		}

		cursor.moveToPosition(forwardStartPos);

		{
			do
			{
				if(cursor.getLong(idColumn) == targetId)
				{
					return true;
				}
			}
			while(cursor.moveToNext());
		}

		if(0 < forwardStartPos)
		{
			cursor.moveToFirst();

			do
			{
				if(cursor.getLong(idColumn) == targetId)
				{
					return true;
				}
			}
			while(cursor.moveToNext() && cursor.getPosition() < forwardStartPos);
		}

		return false;
	}

	/**
	 * Tries the row holding currentId first, then the row at position, then the first row. On an
	 * empty cursor it ends with position -2 and currentId -1, which open and refresh treat as an
	 * empty list.
	 */
	public final void resyncPosition()
	{
		if(-1 != currentId)
		{
			boolean findNear = findIdNear(position, currentId);
			if(findNear) position = cursor.getPosition();

			if(!findNear)
			{
				currentId = -1;
			}
			else
			{
				return;
			}
		}

		if(-2 != position)
		{
			if(cursor.moveToPosition(position))
			{
				currentId = cursor.getLong(idColumn);
				if(-1 != currentId)
				{
					return;
				}
			}

			position = -2;
		}

		if(!cursor.moveToFirst())
		{
			currentId = -1;
			return;
		}
		position = cursor.getPosition();
		currentId = cursor.getLong(idColumn);
	}

	public void resolveColumns(Cursor cursor)
	{
		idColumn = cursor.getColumnIndexOrThrow("_id");

		// The list's columns are resolved only when a binder was given. Unlike the _id lookup
		// above, a missing column here is logged rather than thrown.
		if(null != binder)
		{
			BaseMediaList list = (BaseMediaList)binder.owner;

			try
			{
				list.idColumn = cursor.getColumnIndexOrThrow("_id");
				list.frameCountColumn = cursor.getColumnIndexOrThrow("total_frame_number");
				list.bookmarkRateColumn = cursor.getColumnIndexOrThrow("bookmark_rate");
			}
			catch(IllegalArgumentException e)
			{
				String message = e.getMessage();
				Log.e("AU_IntentMgr", null == message? "IllegalArgumentException": message);
			}
		}
	}

	public abstract void bind(Cursor cursor);

	/**
	 * Returns false, with position, id and bound values unchanged, when there is no cursor or p is
	 * out of range.
	 */
	public final boolean moveTo(int p)
	{
		boolean moved = false;

		if(null != cursor && cursor.moveToPosition(p))
		{
			moved = true;

			position = cursor.getPosition();
			currentId = cursor.getLong(idColumn);

			bind(cursor);
		}

		return moved;
	}

	public abstract String getDisplayTitle();
	public abstract Uri getUri();
	public abstract String getPath();
}
