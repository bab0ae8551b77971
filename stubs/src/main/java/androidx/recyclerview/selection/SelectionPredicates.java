// Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves: only the members this app calls.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;

/** Ready-made selection predicates. */
public final class SelectionPredicates {
    private SelectionPredicates() {
    }

    /** Lets any number of any items be selected and deselected. */
    @NonNull
    public static <K> SelectionTracker.SelectionPredicate<K> createSelectAnything() {
        return new SelectionTracker.SelectionPredicate<K>() {
            @Override
            public boolean canSetStateForKey(@NonNull K key, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSetStateAtPosition(int position, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSelectMultiple() {
                return true;
            }
        };
    }
}
