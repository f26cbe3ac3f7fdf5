package app.grid;

/**
 * Compares a child's start and end with the parent's start and end. Each 4-bit group of flags
 * (child start to parent start, child start to parent end, child end to parent start, child end
 * to parent end) holds the accepted outcomes: 1 greater, 2 equal, 4 less; an empty group accepts
 * anything.
 */
public final class BoundFlags {
    public int flags;
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;

    private static int compare(int first, int second) {
        return first > second ? 1 : first == second ? 2 : 4;
    }

    private boolean accepts(int shift, int outcome) {
        return (flags & (7 << shift)) == 0 || (flags & (outcome << shift)) != 0;
    }

    public boolean matches() {
        return accepts(0, compare(childStart, parentStart))
                && accepts(4, compare(childStart, parentEnd))
                && accepts(8, compare(childEnd, parentStart))
                && accepts(12, compare(childEnd, parentEnd));
    }
}
