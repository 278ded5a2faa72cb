/*
 * Maps long keys to values using two parallel arrays kept sorted by key, so lookups are binary
 * searches and inserts shift the tail. Slots holding the DELETED marker are squeezed out by gc,
 * which size and keyAt run first so that their indexes skip such slots.
 */
package com.veldafen.random.util;

public final class LongKeyMap<E> {
    /**
     * Marker for a removed slot; get treats it as absent, and put reuses its slot in place.
     */
    private static final Object DELETED = new Object();
    private boolean needsCompaction = false;
    private long[] keys;
    private Object[] values;
    private int size;

    public LongKeyMap() {
        this((byte) 0);
    }

    private LongKeyMap(byte b) {
        int capacity = ArraySizes.idealArraySize(10);
        this.keys = new long[capacity];
        this.values = new Object[capacity];
        this.size = 0;
    }

    /**
     * Keeps a[lo] < value <= a[hi] and returns the index on a hit, or else the bitwise complement
     * of the insertion point. For keys [3,7,9] and value 8 the loop ends with hi at 2, and a[2] is
     * 9, so the result is ~2, which is -3.
     */
    private static int binarySearch(long[] a, int size, long value) {
        int lo = -1;
        int hi = size + 0;
        while (hi - lo > 1) {
            int guess = (hi + lo) / 2;
            if (a[guess] < value) {
                lo = guess;
            } else {
                hi = guess;
            }
        }
        if (hi == size + 0) {
            return ~(size + 0);
        }
        if (a[hi] != value) {
            return ~hi;
        }
        return hi;
    }

    /**
     * Slides live entries down over DELETED slots in order, keeping keys sorted, and sets size to
     * the live count.
     */
    private void gc() {
        int n = this.size;
        int o = 0;
        long[] a = this.keys;
        Object[] vals = this.values;
        for (int i = 0; i < n; i++) {
            Object val = vals[i];
            if (val != DELETED) {
                if (i != o) {
                    a[o] = a[i];
                    vals[o] = val;
                }
                o++;
            }
        }
        this.needsCompaction = false;
        this.size = o;
    }

    public final int size() {
        if (this.needsCompaction) {
            gc();
        }
        return this.size;
    }

    public final long keyAt(int index) {
        if (this.needsCompaction) {
            gc();
        }
        // The index must be below size(), because slots past it hold stale or zero keys.
        return this.keys[index];
    }

    public final E get(long key) {
        int i = binarySearch(this.keys, this.size, key);
        if (i < 0 || this.values[i] == DELETED) {
            return null;
        }
        return (E) this.values[i];
    }

    public final void put(long key, E value) {
        int i = binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            this.values[i] = value;
            return;
        }
        // i ^ -1 equals ~i, so -3 gives insertion point 2.
        int insertAt = i ^ -1;
        if (insertAt >= this.size || this.values[insertAt] != DELETED) {
            // Compacting first may free room and avoid growing the arrays; the insertion point
            // then has to be searched again.
            if (this.needsCompaction && this.size >= this.keys.length) {
                gc();
                insertAt = binarySearch(this.keys, this.size, key) ^ -1;
            }
            if (this.size >= this.keys.length) {
                int n = ArraySizes.idealArraySize(this.size + 1);
                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            if (this.size - insertAt != 0) {
                System.arraycopy(this.keys, insertAt, this.keys, insertAt + 1, this.size - insertAt);
                System.arraycopy(this.values, insertAt, this.values, insertAt + 1, this.size - insertAt);
            }
            this.keys[insertAt] = key;
            this.values[insertAt] = value;
            this.size++;
            return;
        }
        this.keys[insertAt] = key;
        this.values[insertAt] = value;
    }

    public final void clear() {
        int n = this.size;
        Object[] vals = this.values;
        for (int i = 0; i < n; i++) {
            // Values are nulled so the map no longer holds references to them.
            vals[i] = null;
        }
        this.size = 0;
        this.needsCompaction = false;
    }
}
