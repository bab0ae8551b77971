/*
 * Tests the group details view model against the fake backend and an in-memory Room database. The
 * init block fetches group g1 from the backend and stores it through the repository, so each test
 * starts from a stored group. The model is built lazily on that same database, repository and
 * prefs. Tests then read the model's live data or the stored row.
 */
package com.quaranix.messenger.android.feature.channel.details

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.network.NetworkFixture
import channels.ChannelsRepository
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ChannelGroupDetailsViewModelTest {

    /**
     * The prefs get the same user id the backend signed in, so the stored members and the prefs
     * agree on who the user is.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries()
        .setQueryExecutor(Runnable::run).build() // live data computed on the writing thread: nothing runs after close
    private val bob = net.backend.addUser("bob", "secret")
    private val repository = ChannelsRepository(db, net.prefs, net.api)
    /**
     * Lazy, so the model is created on first use in a test, after the init block below has stored
     * g1.
     */
    private val model by lazy {
        ChannelGroupDetailsViewModel(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), repository, net.errorHandler, net.prefs,
            db.channelDao(), db.unreadCountDao(), TranslationsRepository(net.context.resources, { emptyMap() }),
            SavedStateHandle(mapOf("channelId" to "g1")))
    }

    init {
        // The three members are the user as admin, bob, and carl, who is marked removed.
        net.backend.putChannel(mapOf("id" to "g1", "type" to "GROUP", "name" to "Team", "updatedId" to 1L, "members" to listOf(
            mapOf("contact" to mapOf("id" to net.userId), "isAdmin" to true), mapOf("contact" to mapOf("id" to bob)),
            mapOf("contact" to mapOf("id" to "carl"), "isRemoved" to true))))
        // The stored row is exactly what the backend answers for g1.
        repository.saveChannels(listOf(net.api.getChannel("g1").execute().body()!!))
    }

    @After
    fun stop() { db.close(); net.stop() }

    /**
     * Reads the row stored now, not the model's copy, so a test can tell a saved name from one
     * only shown.
     */
    private fun storedName() = db.channelDao().observeChannel("g1").blockingFirst().name

    @Test
    fun theStoredChannelShowsWithItsCurrentMembers() {
        // An observer keeps channelDetails active while the test polls its value.
        model.channelDetails.observeForever { }
        net.waitFor { model.channelDetails.value?.items?.isNotEmpty() == true }
        assertEquals("Team", model.channelLiveData.value?.name)
        // Carl, marked removed, is left out; the user and bob come in this order.
        assertEquals(listOf(net.userId, bob), model.channelDetails.value!!.items.map { it.contact.id })
    }

    @Test
    fun aNewGroupNameIsSavedOnTheServerAndStored() {
        model.channelLiveData.observeForever { }
        model.updateGroupName("Core team")
        net.waitFor { model.channelLiveData.value?.name == "Core team" }
        assertEquals("Core team", storedName())
    }

    @Test
    fun aFailedRenameKeepsTheNameAndTellsTheUser() {
        // With the backend in maintenance, the rename request fails.
        net.backend.maintenance = true
        model.updateGroupName("Core team")
        net.waitFor { net.errorHandler.errors.value != null }
        // After the failure, the stored name is still the old one.
        assertEquals("Team", storedName())
    }
}
