/*
 * Presents an array of okio ByteStrings as a random-access Kotlin list, stored alongside an int
 * directory array. Size and element access read the array directly. Lookups search only when given
 * a ByteString.
 */
package io.buffer;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;
import okio.ByteString;

public final class ByteStringList extends AbstractList implements RandomAccess {
    public static final int ZERO;
    /**
     * Kept as given; no method in this class reads it.
     */
    public final int[] directory;
    /**
     * Backs both get and getSize, so the list has exactly segments.length entries.
     */
    public final ByteString[] segments;

    static {
        ZERO = 0;
    }

    /**
     * Stores both arrays as passed, with no copy and no check that their lengths agree.
     */
    public ByteStringList(ByteString[] segments, int[] directory) {
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public final boolean contains(Object element) {
        // Only ByteString values can match; anything else, null included, returns false without
        // searching.
        if (element instanceof ByteString) {
            // Any non-ByteString argument, null included, returns false without a search.
            return super.contains((ByteString) element);
        }
        return false;
    }

    @Override
    public final Object get(int i) {
        // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException from the array access.
        return this.segments[i];
    }

    @Override
    public final int getSize() {
        return this.segments.length;
    }

    @Override
    public final int indexOf(Object element) {
        // Returns the first matching position. Non-ByteString input, null included, gives -1
        // without a search.
        if (element instanceof ByteString) {
            return super.indexOf((ByteString) element);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element instanceof ByteString) {
            // Returns the last match; for example, with equal ByteStrings at positions 0 and 2 the
            // answer is 2.
            return super.lastIndexOf((ByteString) element);
        }
        return -1;
    }
}
