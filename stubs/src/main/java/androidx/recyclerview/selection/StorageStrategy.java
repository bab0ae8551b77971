// Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves: only the members this app calls.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;

/** The type of the selection keys a tracker keeps. */
public class StorageStrategy<K> {
    StorageStrategy() {
    }

    /** For selections keyed by String. */
    @NonNull
    public static StorageStrategy<String> createStringStorage() {
        return new StorageStrategy<>();
    }
}
