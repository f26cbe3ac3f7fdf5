/*
 * Keeps int keys sorted in keys[0..count) with their objects at the same index in values, found by
 * ArraySearch.binarySearch. Put reuses a REMOVED slot when the new key falls on it. Otherwise it
 * inserts by shifting, compacting or doubling the arrays when they are full. Size and valueAt
 * compact first, so index reads never see REMOVED slots.
 */
package app.collection;

import java.util.Arrays;

/**
 * Objects keyed by int, in key order. Removal only marks a slot REMOVED and sets dirty; compact
 * closes the gaps before anything reads by index.
 */
public final class IntObjectArray {
    /**
     * A sentinel compared by identity, so no stored value can be mistaken for it.
     */
    public static final Object REMOVED = new Object();

    public int[] keys = new int[10];
    public Object[] values = new Object[10];
    public int count;
    public boolean dirty;

    public Object get(int key, Object fallback) {
        int index = ArraySearch.binarySearch(count, key, keys);
        return index < 0 || values[index] == REMOVED ? fallback : values[index];
    }

    public void put(int key, Object value) {
        int index = ArraySearch.binarySearch(count, key, keys);
        if (index >= 0) {
            values[index] = value;
            return;
        }
        // For example, with keys 3, 7, 9 and key 8, binarySearch returns ~2, so the new entry goes
        // at index 2.
        index = ~index;
        // Overwriting a removed slot at the insertion point keeps the order, since the key lies
        // between that slot's neighbours.
        if (index < count && values[index] == REMOVED) {
            keys[index] = key;
            values[index] = value;
            return;
        }
        // Compacting may shift indices, so the insertion point is searched again.
        if (dirty && count >= keys.length) {
            compact();
            index = ~ArraySearch.binarySearch(count, key, keys);
        }
        if (count >= keys.length) {
            // Doubling the capacity, for example from 10 to 20, keeps the cost of inserts low as
            // the array grows.
            keys = Arrays.copyOf(keys, count * 2);
            values = Arrays.copyOf(values, count * 2);
        }
        // Moves the tail one place right to open the slot at index.
        System.arraycopy(keys, index, keys, index + 1, count - index);
        System.arraycopy(values, index, values, index + 1, count - index);
        keys[index] = key;
        values[index] = value;
        count++;
    }

    public int size() {
        if (dirty) {
            compact();
        }
        return count;
    }

    public Object valueAt(int index) {
        if (dirty) {
            compact();
        }
        return values[index];
    }

    public void compact() {
        int kept = 0;
        for (int index = 0; index < count; index++) {
            if (values[index] != REMOVED) {
                keys[kept] = keys[index];
                values[kept] = values[index];
                kept++;
            }
        }
        // Clears the vacated tail so that the array does not keep dropped objects reachable.
        Arrays.fill(values, kept, count, null);
        count = kept;
        dirty = false;
    }
}
