/*
 * Holds the projections an IntentMediaList is built with. Each has _id, total_frame_number and
 * bookmark_rate for BaseMediaList, plus either the name, URI and document columns that
 * MediaStoreRow checks or the _data and title columns that FileRow checks.
 */
package app.media.list;

import android.content.Context;

import rating.RatingListener;

public final class IntentMediaList extends BaseMediaList
{
	public static final String[] PROJECTION_FULL_MEDIA =
			new String[]{"_id",
					"_display_name",
					"media_uri",
					"document_id", "total_frame_number", "bookmark_rate"};
	public static final String[] PROJECTION_FULL_FILE =
			new String[]{"_id",
					"_data",
					"title", "total_frame_number", "bookmark_rate"};
	public static final String[] PROJECTION_FULL_TREE =
			new String[]{"_id",
					"title",
					"tree_uri",
					"document_id", "total_frame_number", "bookmark_rate"};

	public IntentMediaList(Context context, String[] projection,
			CursorNavigator n, RatingListener l)
	{
		super(context, projection, n, l);
	}
}
