package layout;

/**
 * A full-span item of a staggered grid, placed at position; the span lookup in ImageListUpdater
 * moves and drops these as rows are inserted and removed.
 */
public final class SpanItem {
    public int position;
}
