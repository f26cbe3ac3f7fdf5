/*
 * Adapts a CursorNavigator to the MediaList interface for lists opened from an intent.
 * createIntent stores a content URI, selection, arguments, order, position and item id under the
 * keys that loadFromIntent reads back. loadFromIntent builds a CursorQuery from them and opens the
 * navigator, which fills this list's column indexes through the binder. Lookups by item id go
 * through findPosition, which moves the shared cursor, so saveFrameCount and showRatingDialog move
 * it back to the navigator's position afterwards.
 */
package app.media.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.mirilix.galtezo01.activities.GalteZoActivity;

import binding.ColumnBinder;
import app.dialog.FilteredRatingDialog;
import app.dialog.ImageRatingDialog;
import app.dialog.ParentTagFragment;
import app.dialog.RatingDialogFragment;
import app.dialog.TreeRatingDialog;
import app.galtezo.ForwardingObserver;
import loader.CursorQuery;
import observer.ListObserver;
import rating.RatingListener;

public abstract class BaseMediaList implements MediaList
{
	/**
	 * Arguments and order are read back only when the selection is non-null. The position and id
	 * become the hint and the target that loadFromIntent passes to the navigator.
	 */
	public static Intent createIntent(String action, Context context,
			Uri u, int p, long i, String s, String[] sa, String so)
	{
		Intent intent = new Intent(context, GalteZoActivity.class);

		intent.setAction(action);
		intent.setData(u);
		intent.putExtra("POSITION", p);
		intent.putExtra("ID", i);
		intent.putExtra("SELECT", s);
		intent.putExtra("SELECT_ARGS", sa);
		intent.putExtra("SELECT_ORDER", so);

		return intent;
	}

	public final CursorNavigator cursorSource;

	public final Context context;

	/**
	 * showRatingDialog compares this array by reference. Only the exact PROJECTION_FULL_TREE or
	 * PROJECTION_FULL_MEDIA arrays pick the tree or filtered dialog; any other array, even an
	 * equal copy, gets the image dialog.
	 */
	public final String[] projection;
	public final RatingListener ratingListener;

	public BaseMediaList(Context context, String[] projection,
			CursorNavigator n, RatingListener l)
	{
		super();

		this.context = context;
		this.projection = projection;
		this.cursorSource = n;
		this.ratingListener = l;
	}

	/**
	 * Set by CursorNavigator.resolveColumns through the binder. A missing _id, total_frame_number
	 * or bookmark_rate column is only logged, so that field and the ones after it keep their
	 * earlier values.
	 */
	public int idColumn;
	public int frameCountColumn;
	public int bookmarkRateColumn;

	/**
	 * Returns the cursor row holding itemId, or -2 when there is no cursor or no match, searching
	 * around the navigator's position. The finally block returns the cursor to that position even
	 * if the search throws.
	 */
	public final int findPosition(long itemId)
	{
		int ret = -2;

		try
		{
			if(cursorSource.findIdNear(cursorSource.position, itemId))
			{
				Cursor toFind = cursorSource.cursor;

				if(null != toFind)
				{
					ret = toFind.getPosition();
				}
			}
		}
		finally
		{
			Cursor cursor = cursorSource.cursor;

			if(null != cursor)
			{
				cursor.moveToPosition(cursorSource.position);
			}
		}

		return ret;
	}

	@Override
	public final long getItemId()
	{
		return cursorSource.currentId;
	}

	public DataSetObserver observer;

	@Override
	public final void setObserver(ForwardingObserver obs)
	{
		observer = obs;
	}

	@Override
	public final void finalize() throws Throwable
	{
		super.finalize();

		CursorQuery loader = cursorSource.loader;

		if(null != loader)
		{
			Cursor cursor = cursorSource.cursor;

			if(null != cursor)
			{
				loader.release(cursor);
				cursorSource.cursor = null;
			}
		}
	}

	@Override
	public final int getCount()
	{
		return cursorSource.count;
	}

	@Override
	public final Uri getUri()
	{
		return cursorSource.getUri();
	}

	@Override
	public final String getTitle()
	{
		return null != cursorSource.getDisplayTitle()?
				cursorSource.getDisplayTitle(): "NO IMAGE";
	}

	@Override
	public final void loadFromIntent(Intent intent)
	{
		intent.getAction();

		Uri uri = intent.getData();
		String selection;
		String[] selectionArgs;
		String order;
		{
			// With no selection, any arguments and order in the intent are ignored, so the query
			// covers the whole URI in default order.
			selection = intent.getStringExtra("SELECT");

			if(null == selection)
			{
				selectionArgs = null;
				order = null;
			}
			else
			{
				selectionArgs = intent.getStringArrayExtra(
						"SELECT_ARGS");
				order = intent.getStringExtra("SELECT_ORDER");
			}
		}

		CursorQuery loader =
				new CursorQuery(context, uri, projection, selection,
						selectionArgs, order,
						new ListObserver(this),
						"AU_IntentMgr");

		// -1 and -2 are the navigator's "no id" and "no position" values, so an intent without
		// these extras opens on the first row.
		long id = intent.getLongExtra("ID", -1);
		int position = intent.getIntExtra("POSITION", -2);

		ColumnBinder binder = new ColumnBinder(2, this);

		cursorSource.open(id, position, loader, binder);

		Cursor cursor = cursorSource.cursor;
		// Position -2 after open means the result was empty, so there is no current row to read a
		// frame count from.
		if(null != cursor && -2 != cursorSource.position)
		{
			frameCount = cursor.getInt(frameCountColumn);
		}
	}

	public int frameCount;

	@Override
	public final int getFrameCount()
	{
		return frameCount;
	}

	@Override
	public final boolean isReady()
	{
		return true;
	}

	@Override
	public final void saveFrameCount(int frameCount, long itemId)
	{
		// Item id -1 means no item, and nothing is saved for it.
		if(-1 != itemId)
		{
			long rowId = -1;

			// The position is saved before findPosition so the finally block can put the cursor
			// back after it is moved to the item's row.
			int position = cursorSource.position;
			Cursor cursor = cursorSource.cursor;

			try
			{
				int pos = findPosition(itemId);

				if(null != cursor && -2 != pos)
				{
					cursor.moveToPosition(pos);

					// only store the frame count when it differs from the stored one
					if(cursor.getInt(frameCountColumn) != frameCount)
					{
						rowId = cursor.getLong(idColumn);
					}
				}
			}
			finally
			{
				if(null != cursor)
				{
					cursor.moveToPosition(position);
				}
			}

			// rowId is still -1 when the item was not found or its count is unchanged.
			if(-1 != rowId)
			{
				ratingListener.saveRating(context, rowId, frameCount);
			}
		}
	}

	@Override
	public final void showRatingDialog(FragmentManager manager, long itemId)
	{
		if(-1 != itemId)
		{
			ItemRating itemRating = null;

			// The row values are copied into an ItemRating while the cursor is on the item's row,
			// because the finally block moves it back before the dialog is built.
			int position = cursorSource.position;
			Cursor cursor = cursorSource.cursor;

			try
			{
				int pos = findPosition(itemId);

				if(null != cursor && -2 != pos)
				{
					cursor.moveToPosition(pos);

					itemId = cursor.getLong(idColumn);
					int rating = cursor.getInt(bookmarkRateColumn);

					itemRating = new ItemRating(rating, itemId);
				}
			}
			finally
			{
				if(null != cursor)
				{
					cursor.moveToPosition(position);
				}
			}

			if(null != itemRating)
			{
				// The dialog of the list's own provider, known by the projection its kind was built with.
				RatingDialogFragment ratingDialog = projection == IntentMediaList.PROJECTION_FULL_TREE ? new TreeRatingDialog()
						: projection == IntentMediaList.PROJECTION_FULL_MEDIA ? new FilteredRatingDialog() : new ImageRatingDialog();

				// The dialog gets the row's _id and its stored bookmark_rate as the old rating,
				// and it is shown under a fixed fragment tag.
				Bundle args = ParentTagFragment.parentTagArgs(null);
				args.putLong("PicListItemId", itemRating.itemId);
				args.putInt("PicListOldRatingValue", itemRating.rating);

				ratingDialog.setArguments(args);

				ratingDialog.show(manager,
						"PicListImgRateFgmt");
			}
		}
	}

	@Override
	public final String getPath()
	{
		return cursorSource.getPath();
	}

	@Override
	public final boolean moveTo(int p)
	{
		return cursorSource.moveTo(p);
	}

	@Override
	public final int getPosition()
	{
		return cursorSource.position;
	}
}
