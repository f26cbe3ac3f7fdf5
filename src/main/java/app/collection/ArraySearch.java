package app.collection;

/**
 * Binary search over the first size entries of a sorted int array.
 */
public final class ArraySearch {
    private ArraySearch() {
    }

    /**
     * The index of key among the first size keys, or the bitwise complement of where it would go.
     */
    public static int binarySearch(int size, int key, int[] keys) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int value = keys[middle];
            if (value < key) {
                low = middle + 1;
            } else if (value > key) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return ~low;
    }
}
