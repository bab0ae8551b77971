/*
 * Runs ChannelListViewModel against an in-memory Room database, with every scheduler, executor and
 * dispatcher made synchronous so loading and searching finish on the calling thread. Tests write
 * rows straight into the message, channel, channel_contact and channel_pin tables with SQL. They
 * then read the model's paged list through an observer, after loadChannels or setSearchInput has
 * set it.
 */
package com.quaranix.messenger.android.feature.home.channellist

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.paging.PagedList
import androidx.room.Room
import app.network.NetworkFixture
import app.timeline.tracking.CommunityFile
import base.FeatureManager
import channels.ChannelsRepository
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ChannelListViewModelTest {
    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val net = NetworkFixture().apply { prefs.setUserId("me") }
    /**
     * Main-thread queries and a direct query executor keep Room's work on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java)
        .allowMainThreadQueries().setQueryExecutor(Runnable::run).build()
    /**
     * Trampoline schedulers, Runnable::run and Dispatchers.Unconfined make each part of the
     * model's work run inline.
     */
    private val model = ChannelListViewModel(Schedulers.trampoline(), ChannelsRepository(db, net.prefs, net.api), db.contactDao(),
        net.prefs, net.errorHandler, db.channelDao(), db, FeatureManager(net.prefs), Schedulers.trampoline(), Runnable::run,
        Dispatchers.Unconfined, TranslationsRepository(net.context.resources, { emptyMap() }))

    @After
    fun stop() { db.close(); net.stop() }

    private fun sql(statement: String, vararg args: Any?) = db.openHelper.writableDatabase.execSQL(statement, args)

    /** A single channel of "me" with [partner], its last message [text] at [time]; [active] is my membership. */
    private fun channel(id: String, partner: CommunityFile, text: String, time: Long, active: Boolean = true) {
        // Stores the partner as a contact; its id also fills the message's contact column.
        db.contactDao().insertContact(partner)
        sql("INSERT INTO message (id, channelId, message, created, contact, updatedId, deleted) VALUES (?, ?, ?, ?, ?, 1, 0)", "m$id", id, text, time, partner.id)
        // The channel row points at its last message by id and takes the message's time as its
        // updated time.
        sql("INSERT INTO channel (id, type, updated, updatedId, message, deleted) VALUES (?, 'SINGLE', ?, 1, ?, 0)", id, time, "m$id")
        // My membership row carries the active flag, while the partner's row leaves active to the
        // column default.
        sql("INSERT INTO channel_contact (channelId, contactId, admin, muted, active) VALUES (?, 'me', 0, 0, ?)", id, if (active) 1 else 0)
        sql("INSERT INTO channel_contact (channelId, contactId, admin, muted) VALUES (?, ?, 0, 0)", id, partner.id)
    }

    /**
     * Observes the paged list and waits until a first page arrives, then gives the channel ids in
     * order; model.pagedList must already be set.
     */
    private fun shownIds(): List<String> {
        var list: PagedList<ChannelItem>? = null
        model.pagedList!!.observeForever { list = it }
        net.waitFor { list != null }
        return list!!.map { it.id }
    }

    /**
     * Contacts copied from the empty contact, with only id and names set.
     */
    private val anna = CommunityFile.EMPTY.copy(id = "anna", firstName = "Anna", lastName = "Miller")
    private val bob = CommunityFile.EMPTY.copy(id = "bob", firstName = "Bob", lastName = "Smith")

    @Test
    fun listsMyActiveChannelsPinnedFirstThenNewestWithPartnerAndLastMessage() {
        channel("c1", anna, "hello there", 2_000)
        channel("c2", bob, "see you", 1_000)
        channel("c3", anna.copy(id = "carl"), "left", 3_000, active = false)
        // Pinning c2 puts it before c1 even though c1's message is newer.
        sql("INSERT INTO channel_pin (channelId, pinned) VALUES ('c2', 1)")

        model.loadChannels()

        assertEquals(listOf("c2", "c1"), shownIds())
        // The last item is c1, the unpinned channel, so its pin field is null.
        model.pagedList!!.value!!.last().row.let {
            assertEquals("Anna", it.contact!!.firstName)
            assertEquals("hello there", it.lastMessage!!.message)
            assertEquals(null, it.channelPinned)
        }
    }

    @Test
    fun searchMatchesNamePrefixesOrTheLastMessageAndKeepsQuotesInside() {
        channel("c1", anna, "hello there", 2_000)
        channel("c2", bob, "it's late", 1_000)

        // "an mi" matches the prefixes of both the first and the last name of c1's partner.
        model.setSearchInput("an mi")
        assertEquals(listOf("c1"), shownIds())

        // A query with an apostrophe matches c2's last message, so the quote is kept inside the
        // search term.
        model.setSearchInput("it's")
        assertEquals(listOf("c2"), shownIds())
    }
}
