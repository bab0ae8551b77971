/*
 * Drives a SelectionTracker over a three-item RecyclerView through direct calls alone, and checks
 * what it selects, in what order, and what its observers and the adapter are told on each change.
 * The tracker() helper builds a fresh list, key provider and tracker on each call, with an
 * optional predicate; the adapter's data observer appends every change notice to the shared
 * changed list, which the tests compare with item positions.
 */
package androidx.recyclerview.selection

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectionTrackerTest {
    private val keys = listOf("a", "b", "c")
    /**
     * Each item-range change as its start position and payload; the tracker notifies the adapter
     * at a key's position, so a change to "b" records 1.
     */
    private val changed = mutableListOf<Pair<Int, Any?>>()

    private fun tracker(predicate: SelectionTracker.SelectionPredicate<String>? = null): SelectionTracker<String> {
        val recyclerView = RecyclerView(ApplicationProvider.getApplicationContext())
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = keys.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }.apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    changed += positionStart to payload
                }
            })
        }
        // Keys map to positions by their index in keys, so "a", "b" and "c" sit at 0, 1 and 2, and
        // a position outside the list has no key.
        val keyProvider = object : ItemKeyProvider<String>(SCOPE_MAPPED) {
            override fun getKey(position: Int) = keys.getOrNull(position)
            override fun getPosition(key: String) = keys.indexOf(key)
        }
        // Returns no details for any touch, so no gesture can select anything and every selection
        // in these tests comes from direct calls.
        val lookup = object : ItemDetailsLookup<String>() {
            override fun getItemDetails(event: MotionEvent): ItemDetails<String>? = null
        }
        val builder = SelectionTracker.Builder("channels", recyclerView, keyProvider, lookup, StorageStrategy.createStringStorage())
        predicate?.let { builder.withSelectionPredicate(it) }
        return builder.build()
    }

    @Test
    fun selectsDeselectsAndClearsWithObserversTold() {
        val tracker = tracker()
        val counts = mutableListOf<Int>()
        tracker.addObserver(object : SelectionTracker.SelectionObserver<String>() {
            override fun onSelectionChanged() {
                counts += tracker.selection.size()
                // Clearing again from inside an observer finds nothing left to clear.
                if (tracker.selection.isEmpty) assertFalse(tracker.clearSelection())
            }
        })

        assertTrue(tracker.select("b"))
        // Selecting a key that is already selected changes nothing, so it answers false and
        // neither observers nor the adapter hear of it; that is why counts gets four entries from
        // the four real changes.
        assertFalse(tracker.select("b"))
        assertTrue(tracker.select("a"))
        assertEquals(listOf("b", "a"), tracker.selection.toList())
        assertFalse(tracker.deselect("c"))
        assertTrue(tracker.deselect("b"))
        assertTrue(tracker.clearSelection())
        assertFalse(tracker.hasSelection())
        assertEquals(listOf(1, 2, 1, 0), counts)
        // The notices trace the calls: select "b" at 1, select "a" at 0, deselect "b" at 1, then
        // clearSelection drops "a" at 0.
        assertEquals(listOf(1, 0, 1, 0).map { it to SelectionTracker.SELECTION_CHANGED_MARKER }, changed)
    }

    @Test
    fun predicateRefusesKeysAndSingleSelectionReplaces() {
        val tracker = tracker(object : SelectionTracker.SelectionPredicate<String>() {
            // Refuses any change for "c" and allows one key at a time, so selecting "b" while "a"
            // is selected replaces "a".
            override fun canSetStateForKey(key: String, nextState: Boolean) = key != "c"
            override fun canSetStateAtPosition(position: Int, nextState: Boolean) = true
            override fun canSelectMultiple() = false
        })

        assertFalse(tracker.select("c"))
        assertTrue(tracker.select("a"))
        assertTrue(tracker.select("b"))
        assertEquals(listOf("b"), tracker.selection.toList())
        assertFalse(tracker.isSelected("a"))
    }
}
