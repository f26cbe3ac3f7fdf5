/*
 * Holds the attribute id array used to read RecyclerView styling from a theme.
 */
package app.theme;

public abstract class ThemeAttrs {
    public static final int[] RECYCLER_VIEW_ATTRS;

    static {
        // Order matters: entry i of a TypedArray read with this array corresponds to id i here.
        int[] iArr = new int[12];
        iArr[0] = 16842948;
        iArr[1] = 16842987;
        iArr[2] = 16842993;
        iArr[3] = 2130968730;
        iArr[4] = 2130968731;
        iArr[5] = 2130968732;
        iArr[6] = 2130968733;
        iArr[7] = 2130968734;
        iArr[8] = 2130968775;
        iArr[9] = 2130968845;
        iArr[10] = 2130968867;
        iArr[11] = 2130968877;
        RECYCLER_VIEW_ATTRS = iArr;
    }
}
