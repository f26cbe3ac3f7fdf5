package app.lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list holding a copy of a collection's elements, in its order.
 */
public final class Lists {
    private Lists() {
    }

    public static List toList(Collection values) {
        return new ArrayList(values);
    }
}
