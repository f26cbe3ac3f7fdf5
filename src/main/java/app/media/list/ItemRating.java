/*
 * Row id and stored rating, copied off the cursor for the rating dialog.
 */
package app.media.list;

public final class ItemRating
{
	public final long itemId;
	public final int rating;

	public ItemRating(int r, long itemId)
	{
		this.itemId = itemId;
		this.rating = r;
	}
}
