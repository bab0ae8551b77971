// Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves: only the members this app calls.
package androidx.recyclerview.selection;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Keeps the set of selected keys of a RecyclerView and tells observers of each change. */
public abstract class SelectionTracker<K> {
    /** The payload of the adapter change notice sent when an item's selected state changes. */
    public static final String SELECTION_CHANGED_MARKER = "Selection-Changed";

    public abstract void addObserver(@NonNull SelectionObserver<K> observer);

    public abstract boolean hasSelection();

    @NonNull
    public abstract Selection<K> getSelection();

    public abstract boolean isSelected(K key);

    /** Deselects every key; returns whether anything was selected. */
    public abstract boolean clearSelection();

    /** Selects key unless it is selected already or the predicate refuses; returns whether it changed. */
    public abstract boolean select(@NonNull K key);

    /** Deselects key unless it is not selected or the predicate refuses; returns whether it changed. */
    public abstract boolean deselect(@NonNull K key);

    /** Told of each key's change, then once of the whole change. */
    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(@NonNull K key, boolean selected) {
        }

        public void onSelectionChanged() {
        }
    }

    /** Decides which items may be selected, and whether more than one at a time. */
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(@NonNull K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    /**
     * Builds a tracker for a RecyclerView: a long press on an item selects it; while anything is
     * selected, a tap on an item toggles it instead of clicking it.
     */
    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> selectionPredicate = SelectionPredicates.createSelectAnything();

        /** selectionId and storage name and type the selection; nothing here saves it. */
        public Builder(@NonNull String selectionId, @NonNull RecyclerView recyclerView,
                       @NonNull ItemKeyProvider<K> keyProvider, @NonNull ItemDetailsLookup<K> detailsLookup,
                       @NonNull StorageStrategy<K> storage) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        @NonNull
        public Builder<K> withSelectionPredicate(@NonNull SelectionPredicate<K> predicate) {
            selectionPredicate = predicate;
            return this;
        }

        @NonNull
        public SelectionTracker<K> build() {
            DefaultSelectionTracker<K> tracker = new DefaultSelectionTracker<>(selectionPredicate);
            tracker.addObserver(new SelectionObserver<K>() {
                @Override
                public void onItemStateChanged(@NonNull K key, boolean selected) {
                    int position = keyProvider.getPosition(key);
                    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                    if (position != RecyclerView.NO_POSITION && adapter != null) {
                        adapter.notifyItemChanged(position, SELECTION_CHANGED_MARKER);
                    }
                }
            });
            recyclerView.addOnItemTouchListener(new TouchHandler<>(tracker, recyclerView, detailsLookup));
            return tracker;
        }
    }

    /** Turns long presses and taps on items into selection changes. */
    private static final class TouchHandler<K> extends RecyclerView.SimpleOnItemTouchListener {
        private final GestureDetector detector;
        // Set when a gesture changed the selection, so its closing ACTION_UP is kept from the item.
        private boolean consumeUp;

        TouchHandler(SelectionTracker<K> tracker, RecyclerView recyclerView, ItemDetailsLookup<K> lookup) {
            detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(@NonNull MotionEvent e) {
                    K key = keyAt(e);
                    if (key != null && tracker.select(key)) consumeUp = true;
                }

                @Override
                public boolean onSingleTapUp(@NonNull MotionEvent e) {
                    K key = keyAt(e);
                    if (key == null || !tracker.hasSelection()) return false;
                    consumeUp = tracker.isSelected(key) ? tracker.deselect(key) : tracker.select(key);
                    return consumeUp;
                }

                private K keyAt(MotionEvent e) {
                    ItemDetailsLookup.ItemDetails<K> details = lookup.getItemDetails(e);
                    return details != null ? details.getSelectionKey() : null;
                }
            });
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) consumeUp = false;
            detector.onTouchEvent(e);
            if (e.getActionMasked() == MotionEvent.ACTION_UP && consumeUp) {
                consumeUp = false;
                return true;
            }
            return false;
        }
    }
}
