// Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves: only the members this app calls.
package androidx.recyclerview.selection;

import androidx.annotation.Nullable;

/** Maps adapter positions to selection keys and back. */
public abstract class ItemKeyProvider<K> {
    /** Every item's key can be had at any time. */
    public static final int SCOPE_MAPPED = 0;
    /** Only the keys of items attached to the view can be had. */
    public static final int SCOPE_CACHED = 1;

    private final int scope;

    protected ItemKeyProvider(int scope) {
        this.scope = scope;
    }

    /** The key at position, or null when there is none. */
    @Nullable
    public abstract K getKey(int position);

    /** The position of key, or RecyclerView.NO_POSITION when it is not shown. */
    public abstract int getPosition(K key);
}
