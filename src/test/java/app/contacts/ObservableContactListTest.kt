/*
 * Checks which changes ObservableContactList publishes. Removing an item it never held sends
 * nothing, while clear sends ListCleared even when the list is already empty.
 */
package app.contacts

import org.junit.Assert.assertEquals
import org.junit.Test

class ObservableContactListTest {
    private class Row(val id: String) : ItemModel() {
        override fun getStableId(): Any = id
    }

    @Test
    fun onlyRealAddsAndRemovesAndEveryClearArePublished() {
        val a = Row("a")
        val list = ObservableContactList(mutableListOf())
        val changes = list.changes.test()

        list.add(a)
        list.remove(Row("b"))
        list.remove(a)
        list.clear()

        changes.assertValues(ItemAdded(a), ItemRemoved(a), ListCleared)
        assertEquals(0, list.size)
    }
}
