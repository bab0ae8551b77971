/*
 * Tests SelectedContactsDataSourceFactory over an ObservableContactList of three items a, b and c.
 * The first test loads an initial page and a range from the ContactsPagedSource the factory
 * creates, and checks that the loading state ends false. It then shows that adding an item
 * invalidates that source, that the next created source is published through presenterHolder, and
 * that the old source has no subscriptions left. The second test asks for a range past the list's
 * end and expects the error handler's generic message.
 */
package channelcreate

import androidx.paging.PositionalDataSource
import androidx.test.core.app.ApplicationProvider
import app.contacts.ContactsPagedSource
import app.contacts.ItemModel
import app.contacts.ObservableContactList
import errors.ErrorHandler
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class SelectedContactsDataSourceFactoryTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val errorHandler = ErrorHandler(TranslationsRepository(context.resources, { emptyMap() }))

    /**
     * Items are identified by their name, so names() can compare pages as plain strings.
     */
    private class Item(val name: String) : ItemModel() {
        override fun getStableId(): Any = name
    }

    private val contacts = ObservableContactList(mutableListOf(Item("a"), Item("b"), Item("c")))
    private val factory = SelectedContactsDataSourceFactory(errorHandler, Schedulers.trampoline(), Schedulers.trampoline())
        .apply { selectedContacts = contacts }

    private fun names(items: List<ItemModel>) = items.map { it.getStableId() }

    @Test
    fun pagesComeFromTheSelectedContactsAndAChangeInvalidatesTheSource() {
        val source = factory.create() as ContactsPagedSource
        var initial: Triple<List<Any>, Int, Int>? = null
        // LoadInitialParams(0, 2, 1, true) asks for start 0, size 2, page size 1 and placeholders
        // on. The expected result is a and b at position 0 with a total of 3.
        source.loadInitial(PositionalDataSource.LoadInitialParams(0, 2, 1, true), object : PositionalDataSource.LoadInitialCallback<ItemModel>() {
            override fun onResult(data: List<ItemModel>, position: Int, totalCount: Int) { initial = Triple(names(data), position, totalCount) }
            // The overload without a total is made to fail, so the source must report a total
            // count.
            override fun onResult(data: List<ItemModel>, position: Int) = error("no total")
        })
        assertEquals(Triple(listOf<Any>("a", "b"), 0, 3), initial)
        var range: List<Any>? = null
        // LoadRangeParams(1, 2) asks for start 1 and size 2, which gives b and c.
        source.loadRange(PositionalDataSource.LoadRangeParams(1, 2), object : PositionalDataSource.LoadRangeCallback<ItemModel>() {
            override fun onResult(data: List<ItemModel>) { range = names(data) }
        })
        assertEquals(listOf<Any>("b", "c"), range)
        // The main looper is idled before loadingState is read, so anything posted there has run.
        ShadowLooper.idleMainLooper()
        assertEquals(false, source.loadingState.value)

        assertFalse(source.isInvalid)
        contacts.add(Item("d"))
        assertTrue(source.isInvalid)
        val next = factory.create() as ContactsPagedSource
        // presenterHolder's value is read after another main-looper idle, and it must be the
        // source created just before.
        assertEquals(next, factory.presenterHolder.let { ShadowLooper.idleMainLooper(); it.value })
        assertEquals(0, source.subscriptions.size())
    }

    @Test
    fun aRangePastTheEndGoesToTheErrorHandler() {
        val source = factory.create() as ContactsPagedSource
        // Start 2 with size 5 runs past the three items. onResult is made to fail, so the only
        // accepted outcome is the error handler's message.
        source.loadRange(PositionalDataSource.LoadRangeParams(2, 5), object : PositionalDataSource.LoadRangeCallback<ItemModel>() {
            override fun onResult(data: List<ItemModel>) = error("no page expected")
        })
        ShadowLooper.idleMainLooper()
        assertEquals(context.getString(com.quaranix.winside.engage.android.R.string.shared_something_went_wrong), errorHandler.errors.value)
    }
}
