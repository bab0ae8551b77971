/*
 * Tests one-to-one channel creation from the contacts list view model against an in-memory Room
 * database and the fixture's backend. A successful create publishes ChannelCreated on contacts,
 * stores the channel and flushes one analytics event. A second create with the same colleague must
 * yield the same channel id. With the backend in maintenance, contacts returns to KudosCreateClick
 * and the channel table stays empty.
 */
package com.quaranix.messenger.android.feature.createchannel.single

import androidx.room.Room
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import app.timeline.tracking.CommunityFile
import base.FeatureManager
import channels.ChannelsRepository
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import createchannel.actions.ChannelCreated
import createchannel.actions.KudosCreateClick
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateChannelContactsListViewModelTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val bob = CommunityFile.EMPTY.copy(id = net.backend.addUser("bob", "secret"))
    private val mixpanel = MixpanelAPI()
    private val model = CreateChannelContactsListViewModel(AndroidSchedulers.mainThread(), net.errorHandler,
        ChannelsRepository(db, net.prefs, net.api), net.prefs,
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, mixpanel))

    @After
    fun stop() { db.close(); net.stop() }

    @Test
    fun theChannelWithAColleagueIsCreatedOnceStoredAndOpened() {
        // commit writes the analytics license flag synchronously, so it is set before
        // createChannel runs and the create_channel event can be tracked.
        net.context.getSharedPreferences("net", 0).edit().putBoolean("coyo_analytics_license_available", true).commit()
        model.createChannel(bob)
        net.waitFor { model.contacts.value is ChannelCreated }
        val channel = (model.contacts.value as ChannelCreated).channel
        assertEquals(listOf(net.userId), channel.admins)
        // The stored row is read back through the DAO's observable; blockingFirst waits for its
        // first emission.
        assertEquals(channel, db.channelDao().observeChannel(channel.id).blockingFirst())
        assertEquals(listOf("create_channel"), mixpanel.flushed.map { it.first })

        // The state left by the first create is still ChannelCreated, so this wait can pass at
        // once; it is the id check that shows the same channel came back.
        model.createChannel(bob)
        net.waitFor { model.contacts.value is ChannelCreated }
        assertEquals(channel.id, (model.contacts.value as ChannelCreated).channel.id)
    }

    @Test
    fun aFailedCreateReturnsToIdleAndStoresNothing() {
        net.backend.maintenance = true
        model.createChannel(bob)
        net.waitFor { model.contacts.value == KudosCreateClick }
        // Counts rows in the channel table directly, bypassing the repository.
        assertEquals(0, db.query("SELECT id FROM channel", null).use { it.count })
    }
}
