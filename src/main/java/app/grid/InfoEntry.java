package app.grid;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The animation records of one view holder: flags 4 and 8 say whether preInfo and postInfo are
 * set. Entries are reused through pool.
 */
public final class InfoEntry {
    public static final Pools.SimplePool<InfoEntry> pool = new Pools.SimplePool<>(20);

    public int flags;
    public RecyclerView.ItemAnimator.ItemHolderInfo preInfo;
    public RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

    public static InfoEntry obtain() {
        InfoEntry entry = pool.acquire();
        return entry == null ? new InfoEntry() : entry;
    }
}
