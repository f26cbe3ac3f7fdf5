/*
 * Holds one shared static int array with a single entry.
 */
package app.theme2;

public abstract class ThemeAttrs {
    public static final int[] VIEW_PAGER2_ATTRS = {16842948};
}
