package app.directory;

import java.util.HashMap;

/**
 * Carries one sort request: the column, its direction, the rating ordering and a bit set whose
 * layout is read by the static helpers below.
 */
public final class SortConfig {
    public final SortColumn column;
    public final RatingOrder ratingOrder;
    public final int flags;

    public final boolean ascending;


    public SortConfig(final int flags, final SortColumn column, final boolean ascending, final RatingOrder ratingOrder) {
        this.flags = flags;
        this.column = column;
        this.ascending = ascending;
        this.ratingOrder = ratingOrder;
    }

    // Keeps the upper bits of flags and maps the column types 2, 6 and 10 to 3, 7 and 11
    public static int mergeColumnType(final int flags, final SortColumn sortColumn) {
        int type = sortColumn.columnIndex;
        final int masked = type & 0xE;
        if (masked != 2) {
            if (masked != 6) {
                if (masked == 10) {
                    type = 11;
                }
            } else {
                type = 7;
            }
        } else {
            type = 3;
        }
        return (flags & 0xF0) | type;
    }

    // Toggles the mode bits 0x30 between 0x10 and 0; unknown values give 0
    public static int normalizeMode(final int mode) {
        final int bits = mode & 0x30;
        if (bits != 0 && bits != 32) {
            if (bits == 16) {
                return mode & ~0x30;
            }
            return 0;
        } else {
            return (mode & ~0x30) | 0x10;
        }
    }

    public final String buildOrderClause(final HashMap<SortColumn, String> hashMap) {
        final String clause = hashMap.get(this.column) + (this.ascending ? " ASC" : " DESC");
        if (!this.ratingOrder.enabled) {
            return clause;
        }
        // The rating term is put before the column term. ratingOrder.orderClause has to end so that
        // the column name that follows becomes its own ORDER BY term.
        return "bookmark_rate" + this.ratingOrder.orderClause + clause;
    }
}
