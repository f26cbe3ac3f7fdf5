/*
 * Three rows are inserted in this order: b and a rated 20, c rated 40. They are sorted by each
 * clause in turn. Each step feeds the previous order's flags into the next SortConfig call, so the
 * steps must run in sequence.
 */
package app.picklist;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import app.directory.BaseDirectoryProvider;
import app.directory.SortColumn;
import app.directory.SortOrder;
import app.directory.SortConfig;

import com.mirilix.galtezo01.provider.DirectoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The folder list's ORDER BY as its sort menu builds it, run against the folder provider. */
@RunWith(RobolectricTestRunner.class)
public class FolderOrderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void sortMenuStepsGiveTheirOrderClauses() {
        insert("b", 20);
        insert("a", 20);
        insert("c", 40);

        // By title starts ascending and keeps the rating first.
        SortOrder byTitle = SortOrder.fromCode(SortConfig.mergeColumnType(
                SortOrder.ByAddedDateDescRatingDesc.config.flags, SortColumn.DirColumnDirTitle));
        assertEquals(SortOrder.ByNameAscRatingDesc, byTitle);
        assertEquals("bookmark_rate DESC,directory_title ASC", clause(byTitle));
        // Rating first puts c (40) ahead; a and b tie at 20 and fall back to title ascending.
        assertEquals(List.of("c", "a", "b"), titles(byTitle));

        // Rating off, then the order flipped (bit 0).
        SortOrder noRating = SortOrder.fromCode(SortConfig.normalizeMode(byTitle.config.flags));
        // normalizeMode keeps the title column and drops the rating term.
        assertEquals("directory_title ASC", clause(noRating));
        int flags = noRating.config.flags;
        // Toggles bit 0, the same as flags ^ 1.
        SortOrder flipped = SortOrder.fromCode((flags & 1) == 0 ? (flags & ~1) | 1 : flags & ~1);
        assertEquals(SortOrder.ByNameDesc, flipped);
        assertEquals(List.of("c", "b", "a"), titles(flipped));

        // By date added sorts by the row id and starts descending.
        SortOrder added = SortOrder.fromCode(SortConfig.mergeColumnType(flipped.config.flags, SortColumn.BaseColumnAddedDate));
        assertEquals("_id DESC", clause(added));
        // _id follows insertion order b, a, c, so descending gives c, a, b.
        assertEquals(List.of("c", "a", "b"), titles(added));
    }

    private static String clause(SortOrder order) {
        // Renders the order's clause through the provider's column map; titles() passes the same
        // string as the query's sort order.
        return order.config.buildOrderClause(BaseDirectoryProvider.columnMap);
    }

    private void insert(String title, int rating) {
        ContentValues values = new ContentValues();
        values.put("directory_title", title);
        values.put("bookmark_rate", rating);
        resolver.insert(DirectoryProvider.contentUri, values);
    }

    private List<String> titles(SortOrder order) {
        List<String> titles = new ArrayList<>();
        try (Cursor c = resolver.query(DirectoryProvider.contentUri, new String[]{"directory_title"}, null, null, clause(order))) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }
}
