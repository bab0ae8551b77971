/*
 * Builds a LiveData paged list from SelectedContactsPagedListProvider over two items and observes
 * it forever. The list must first hold a and b, then only b after a is removed from the
 * ObservableContactList. InstantTaskExecutorRule and trampoline schedulers let the observer run
 * before each assert, and the 20-second timeout ends the test if an update never arrives.
 */
package channelcreate

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.test.core.app.ApplicationProvider
import app.contacts.ItemModel
import app.contacts.ObservableContactList
import errors.ErrorHandler
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class SelectedContactsPagedListProviderTest {
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    private class Item(val name: String) : ItemModel() {
        override fun getStableId(): Any = name
    }

    @Test(timeout = 20_000)
    fun theListPagesTheSelectedContactsAndFollowsTheirChanges() {
        val provider = SelectedContactsPagedListProvider(ErrorHandler(TranslationsRepository(context.resources, { emptyMap() })),
            Schedulers.trampoline(), Schedulers.trampoline())
        val contacts = ObservableContactList(mutableListOf(Item("a"), Item("b")))
        val pages = provider.createPagedList(contacts)
        var seen: List<Any?> = emptyList()
        pages.observeForever { list -> seen = list.map { it.getStableId() } }
        assertEquals(listOf<Any?>("a", "b"), seen)
        // Removing the first item must lead to a new list holding only b.
        contacts.remove(contacts.first())
        assertEquals(listOf<Any?>("b"), seen)
    }
}
