/*
 * Tests group creation in its view model on Robolectric, wiring real repositories to an in-memory
 * Room database and the fixture's network API. Unconfined dispatchers, trampoline schedulers and
 * the instant task executor rule run the work on the calling thread, so LiveData values can be
 * polled through net.waitFor. The saved state hands the view model one contact backed by a backend
 * user. One test creates a group with that member and reads it back from the channel table; the
 * other passes an unknown id and expects a posted error.
 */
package com.quaranix.messenger.android.feature.createchannel.groupname

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.AnalyticsTracker
import app.message.repository.MessageRepository
import app.network.NetworkFixture
import app.timeline.tracking.CommunityFile
import base.FeatureManager
import channelcreate.SelectedContactsPagedListProvider
import channels.ChannelsRepository
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import groupname.None
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sync.MessagesSyncerFactory

@RunWith(RobolectricTestRunner::class)
class CreateGroupChannelViewModelTest {
    /**
     * Makes LiveData run synchronously, which observeForever and the direct reads of value below
     * rely on.
     */
    @get:Rule
    val instant = InstantTaskExecutorRule()

    /**
     * The signed-in user's id is also written into the preferences the repositories read.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val bob = CommunityFile.EMPTY.copy(id = net.backend.addUser("bob", "secret"), displayName = "Bob")
    private val mixpanel = MixpanelAPI()
    private val model = CreateGroupChannelViewModel(net.errorHandler, ChannelsRepository(db, net.prefs, net.api),
        MessagesSyncerFactory(MessageRepository(db), net.api, Dispatchers.Unconfined), Dispatchers.Unconfined,
        SelectedContactsPagedListProvider(net.errorHandler, Schedulers.trampoline(), Schedulers.trampoline()), net.prefs,
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, mixpanel), SavedStateHandle(mapOf("contacts" to listOf(bob))))

    /**
     * Reads every group channel's name straight from the database; each row is visited once by
     * moving before reading, and use closes the cursor.
     */
    private fun groupNames() = db.query("SELECT name FROM channel WHERE type = 'GROUP'", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @After
    fun stop() { db.close(); net.stop() }

    @Test
    fun theGroupIsCreatedOnTheServerAndStored() {
        // The paged list is given an observer before its value is read, and the value is asserted
        // non-null right after.
        model.contactsPagedList.observeForever { }
        assertEquals(listOf<Any?>(bob.id), model.contactsPagedList.value!!.map { it.getStableId() })

        model.createGroupChannel("Team", model.members)

        // The made group is published as done, for the screen to open its chat.
        net.waitFor { model.errorLiveData.value is app.createchannel.groupname.DoneState }
        assertEquals(listOf("Team"), groupNames())
        assertEquals("Team", (model.errorLiveData.value as app.createchannel.groupname.DoneState).channel.name)
    }

    @Test
    fun anUnknownMemberFailsAndTheErrorIsPosted() {
        // The copy keeps the contact's other fields and replaces only its id with one the backend
        // does not know.
        model.createGroupChannel("Team", listOf(bob.copy(id = "nobody")))

        // Any value other than None counts as the posted failure.
        net.waitFor { model.errorLiveData.value != None }
        assertNotEquals(None, model.errorLiveData.value)
    }
}
