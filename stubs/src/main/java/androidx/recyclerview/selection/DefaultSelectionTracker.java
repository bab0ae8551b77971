// Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves: only the members this app calls.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** The tracker Builder makes: the selection rules, with observers told after each change. */
class DefaultSelectionTracker<K> extends SelectionTracker<K> {
    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();
    private final SelectionPredicate<K> predicate;

    DefaultSelectionTracker(SelectionPredicate<K> predicate) {
        this.predicate = predicate;
    }

    @Override
    public void addObserver(@NonNull SelectionObserver<K> observer) {
        observers.add(observer);
    }

    @Override
    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    @NonNull
    @Override
    public Selection<K> getSelection() {
        return selection;
    }

    @Override
    public boolean isSelected(K key) {
        return selection.contains(key);
    }

    @Override
    public boolean clearSelection() {
        if (selection.isEmpty()) return false;
        // Emptied before anyone is told, so an observer that clears again finds nothing to do.
        List<K> removed = new ArrayList<>(selection.selection);
        selection.selection.clear();
        for (K key : removed) notifyItem(key, false);
        notifySelection();
        return true;
    }

    @Override
    public boolean select(@NonNull K key) {
        if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) return false;
        List<K> replaced = new ArrayList<>();
        if (!predicate.canSelectMultiple()) {
            replaced.addAll(selection.selection);
            selection.selection.clear();
        }
        selection.selection.add(key);
        for (K old : replaced) notifyItem(old, false);
        notifyItem(key, true);
        notifySelection();
        return true;
    }

    @Override
    public boolean deselect(@NonNull K key) {
        if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) return false;
        selection.selection.remove(key);
        notifyItem(key, false);
        notifySelection();
        return true;
    }

    private void notifyItem(K key, boolean selected) {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) observer.onItemStateChanged(key, selected);
    }

    private void notifySelection() {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) observer.onSelectionChanged();
    }
}
