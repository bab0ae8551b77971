/*
 * Drives a ChannelViewModel wired to an in-memory Room database, a signed-in NetworkFixture and a
 * test WorkManager, with trampoline schedulers and a direct executor so Rx work runs on the
 * calling thread. The init block puts channel c1 on the backend with the user as its only member.
 * Tests save messages locally or send files through the model, then wait on the paged message
 * list, the backend's channel messages or the contact table. Others check a size refusal, a 404
 * for a channel the user is not in and the header mode chosen between two messages. Each model
 * built is kept so its child jobs can be joined before the database closes.
 */
package com.quaranix.messenger.android.feature.channel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagedList
import androidx.room.Room
import androidx.work.testing.WorkManagerTestInitHelper
import app.core.AnalyticsTracker
import app.core.ChatUserHelper
import app.core.Uniqizer
import app.message.repository.ChannelRepository
import app.message.repository.ContactRepository
import app.message.repository.MessageRepository
import app.message.repository.UploadRepository
import app.messaging.AttachmentRepository
import app.messaging.MimeTypeGuesser
import app.messaging.ServiceRepository
import app.network.NetworkFixture
import app.timeline.tracking.DeliveryStatus
import app.timeline.tracking.Message
import base.FeatureManager
import channels.ChannelsRepository
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import header.HeaderMode
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import model.MessageItem
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import sync.SyncMarkerDaoFactory
import time.TimeRenderer
import translations.TranslationsRepository
import util.FlowShare

@RunWith(RobolectricTestRunner::class)
class ChannelViewModelTest {
    /**
     * The user id is also written to prefs, so the prefs handed to the model name the signed-in
     * user.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    private val context = net.context
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val messages = MessageRepository(db)

    init {
        // WorkManager needs initialising in this context before code asks it for an instance; the
        // test helper does that synchronously.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // c1 is a SINGLE channel at updatedId 1 whose only member is the signed-in user.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(mapOf("contact" to mapOf("id" to net.userId)))))
    }

    @After
    fun stop() {
        // A sent file counts its interactions after the upload: that write ends before the database closes.
        runBlocking { models.forEach { m -> m.coroutineContext[Job]?.children?.forEach { it.join() } } }
        db.close()
        net.stop()
    }

    /**
     * Every model from model() is added here so stop can wait for its work.
     */
    private val models = mutableListOf<ChannelViewModel>()

    private fun model(): ChannelViewModel {
        val uploader = ServiceRepository(null, net.api, context.contentResolver)
        // UploadRepository takes the io.reactivex trampoline scheduler, while the model itself
        // gets the rxjava3 ones.
        val uploads = UploadRepository(db, io.reactivex.schedulers.Schedulers.trampoline(), net.errorHandler, Uniqizer())
        return ChannelViewModel(
            File(context.cacheDir, "voice.m4a").path, net.prefs, Schedulers.trampoline(), Schedulers.trampoline(), { it.run() },
            net.errorHandler, Uniqizer(), uploader, AttachmentRepository(uploader, uploads, context, MimeTypeGuesser()), uploads,
            TimeRenderer(), ChatUserHelper(context, net.prefs), messages,
            ChannelRepository(db, SyncMarkerDaoFactory(context.getSharedPreferences("sync", Context.MODE_PRIVATE)), net.prefs, messages),
            ContactRepository(net.api).apply { contactDao = db.contactDao() }, Dispatchers.IO, FeatureManager(net.prefs), ChannelsRepository(db, net.prefs, net.api),
            TranslationsRepository(context.resources, { emptyMap() }), FlowShare(context.contentResolver),
            AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
            SavedStateHandle(mapOf("channelId" to "c1")),
        ).also { models += it }
    }

    /**
     * Uses the id as both message ids, "text <id>" as the text and DELIVERED as the default
     * status; created sets the order.
     */
    private fun message(id: String, channelId: String, created: Long, contact: String = "u1", status: DeliveryStatus? = DeliveryStatus.DELIVERED) =
        Message(id, id, channelId, "text $id", null, null, null, created, contact, 1L, status, false, false)

    @Test
    fun theChannelsMessagesLoadNewestFirstAndFollowChanges() {
        // x belongs to c2 and must not show; in c1, m2 (3000) comes before m1 (1000), newest
        // first.
        messages.saveMessages(listOf(message("m1", "c1", 1_000), message("m2", "c1", 3_000), message("x", "c2", 2_000)))
        var page: PagedList<MessageItem>? = null
        model().messageListPageList.value.observeForever { page = it }
        net.waitFor { page?.map { it.message.id } == listOf("m2", "m1") }

        // m3 at 2000 lands between them, showing the list follows later saves.
        messages.saveMessages(listOf(message("m3", "c1", 2_000)))
        net.waitFor { page?.map { it.message.id } == listOf("m2", "m3", "m1") }
    }

    @Test
    fun aSentFileReachesTheServerAsAMessageOfTheChannel() {
        val file = File(context.cacheDir, "notes.txt").apply { writeText("hello") }
        model().sendFile(false, Uri.fromFile(file))

        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        val sent = net.backend.channelMessages.getValue("c1").single()
        assertEquals("FILE", sent["type"])
        assertEquals("notes.txt", sent["fileName"])
        // The content stored by the backend must equal the file's bytes exactly.
        assertArrayEquals("hello".toByteArray(), sent["content"] as ByteArray)
    }

    @Test
    fun aSentFileCountsOneInteractionWithEachOtherMember() {
        // Replacing c1 with a GROUP at updatedId 2 adds u2 as a second member.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "updatedId" to 2, "members" to
            listOf(mapOf("contact" to mapOf("id" to net.userId)), mapOf("contact" to mapOf("id" to "u2")))))
        val model = model()
        model.fetchPinnedMessage("c1").observeForever { model.onChannelFetched(it) }
        // Waiting for u2 in the contact table makes sure the members are stored before the file is
        // sent.
        net.waitFor { db.contactDao().findById("u2") != null }

        model.sendFile(false, Uri.fromFile(File(context.cacheDir, "notes.txt").apply { writeText("hello") }))
        // Only u2's count rises to 1; the sender's own contact stays at 0.
        net.waitFor { db.contactDao().findById("u2")?.interactions == 1L }
        assertEquals(0L, db.contactDao().findById(net.userId)?.interactions)
    }

    @Test
    fun aFileOverOneGibibyteIsRefusedBeforeAnyUpload() {
        val file = File(context.cacheDir, "big.bin")
        // 1073741825 bytes is 2^30 + 1, one byte over a gibibyte; setLength sizes the file without
        // writing its contents.
        RandomAccessFile(file, "rw").use { it.setLength(1073741825L) }
        val model = model()
        model.sendFile(true, Uri.fromFile(file))

        // The error is already set when sendFile returns; the 200 ms sleep then gives any upload
        // time to reach the backend.
        assertEquals(true, model.isFileTooLargeError.value)
        Thread.sleep(200)
        assertTrue(net.backend.channelMessages["c1"].isNullOrEmpty())
        file.delete()
    }

    @Test
    fun detailsOfAChannelTheUserIsNotInFailWithTheServersRefusal() {
        // The request runs on the io scheduler and is awaited; c2 was never put on the backend, so
        // the server answers 404.
        model().loadChannelDetails("c2").subscribeOn(Schedulers.io()).test().await().assertError { it is HttpException && it.code() == 404 }
    }

    @Test
    fun theHeaderShrinksWithinAGroupAndShowsTheStatusOnANewDay() {
        val model = model()
        // 23:58 makes the later messages cross midnight: +60 s is 23:59 the same day, +180 s is
        // 00:01 and +600 s is 00:08 the next day.
        val evening = DateTime(2026, 3, 1, 23, 58).millis
        val previous = MessageItem(message("a", "c1", evening))
        // Same author one minute later on the same day: no header.
        assertEquals(HeaderMode.None, model.findAuthorAndStatus(MessageItem(message("b", "c1", evening + 60_000)), previous))
        // Three minutes later, on the next day, gives Status only.
        assertEquals(HeaderMode.Status, model.findAuthorAndStatus(MessageItem(message("b", "c1", evening + 180_000)), previous))
        assertEquals(HeaderMode.AuthorAndStatus,
            model.findAuthorAndStatus(MessageItem(message("b", "c1", evening + 60_000, status = DeliveryStatus.FAILED)), previous))
        // Ten minutes later, also on the next day, gives AuthorAndStatus.
        assertEquals(HeaderMode.AuthorAndStatus, model.findAuthorAndStatus(MessageItem(message("b", "c1", evening + 600_000)), previous))
    }
}
