// Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves: only the members this app calls.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Finds the item under a touch. */
public abstract class ItemDetailsLookup<K> {
    /** The item under event, or null when the touch is outside any item. */
    @Nullable
    public abstract ItemDetails<K> getItemDetails(@NonNull MotionEvent event);

    /** Position and selection key of one item. */
    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        @Nullable
        public abstract K getSelectionKey();
    }
}
