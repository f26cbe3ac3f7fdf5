/*
 * Contract for a navigable list of media items opened from an intent. After loadFromIntent runs
 * the query, count, position, title, path and URI describe the current item, and moveTo changes
 * which item that is.
 */
package app.media.list;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import app.galtezo.ForwardingObserver;

public interface MediaList
{
	public abstract long getItemId();

	public abstract void setObserver(ForwardingObserver obs);

	public abstract int getCount();

	public abstract Uri getUri();

	public abstract String getTitle();

	public abstract void loadFromIntent(Intent intent);

	public abstract boolean isReady();
	public abstract void saveFrameCount(int frameCount, long itemId);
	public abstract void showRatingDialog(FragmentManager manager, long itemId);

	public abstract String getPath();
	public abstract boolean moveTo(int p);
	public abstract int getPosition();

	public abstract int getFrameCount();
}
