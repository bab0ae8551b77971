/*
 * Runs SingleChannelActivity end to end under Robolectric. NetworkFixture supplies the API, the
 * preferences, the error handler and a backend holding channels, messages, files and users; an
 * in-memory Room database holds the app's side. open() installs static injectors that build
 * ChannelViewModel and the screen's helpers from these objects, then sets the activity up through
 * its controller. Tests first seed the backend (putChannel, putUnreadChannel) and the database
 * (saveMessages), then act on views and poll with net.waitFor. connectSocket adds the socket
 * service, and serveVoiceFile a WorkManager that runs transfers on demand. The After step clears
 * static state and waits for the view model's jobs, so nothing outlives the database.
 */
package app.channel

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.Room
import androidx.work.testing.WorkManagerTestInitHelper
import app.base.ActivityInjector
import app.base.BaseActivity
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
import com.quaranix.messenger.android.feature.channel.ChannelViewModel
import com.quaranix.messenger.android.feature.channel.SingleChannelActivity
import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity
import com.quaranix.messenger.android.io.model.receive.ChannelMemberResponse
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.quaranix.winside.engage.android.R
import io.noties.markwon.Markwon
import io.noties.markwon.editor.MarkwonEditor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import sync.SyncMarkerDaoFactory
import time.TimeRenderer
import translations.TranslationsRepository
import util.FlowShare

@RunWith(RobolectricTestRunner::class)
class ChannelActivityTest {
    /**
     * The signed-in user's id is stored in the preferences, so the screen can tell the user's
     * membership and messages from Bea's.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    private val context = net.context
    /**
     * Main-thread queries are allowed, so tests can read and write rows directly from the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    /**
     * One message repository and one channels repository are shared by the view model, the socket
     * service and the tests. A write from any of them is seen by the others.
     */
    private val messages = MessageRepository(db)
    private val channels = ChannelsRepository(db, net.prefs, net.api)
    /**
     * Set by open() and replaced when a test recreates or rebuilds the activity; stop() checks
     * isInitialized, because some paths never open a chat.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<SingleChannelActivity>

    init {
        // A test WorkManager exists for every test; serveVoiceFile sets it up again with the real
        // transfer worker when a test needs files fetched.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
    }

    @After
    fun stop() {
        // The static injectors are cleared, so the next test's activities and chat boxes get their
        // own objects, not this test's.
        BaseActivity.injector = null
        // FileProvider keeps each authority's folders (one test's cache folder) in a static table; each test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        ChannelChatBox.injector = null
        // A sent file counts its interactions after the upload: that write ends before the database closes.
        if (::controller.isInitialized) kotlinx.coroutines.runBlocking {
            // ViewModelProvider on the same activity returns the view model the injector created,
            // so these are the jobs that view model launched.
            ViewModelProvider(controller.get())[ChannelViewModel::class.java].job.children.forEach { it.join() }
        }
        // A failure a leftover call reports once the server is stopped reaches no screen (it would show in the next test's set-up).
        if (::controller.isInitialized) net.errorHandler.errors.removeObservers(controller.get())
        db.close()
        net.stop()
    }

    /** The channel, stored here too, with [unread] messages the user has not read (the server says the same). */
    private fun putUnreadChannel(unread: Int) {
        // The channel is put on the backend and stored locally too. The user's membership carries
        // [unread] as unreadCount, and Bea (u2) is the other member.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(
            mapOf("contact" to mapOf("id" to net.userId), "unreadCount" to unread), mapOf("contact" to mapOf("id" to "u2", "displayName" to "Bea")))))
        // saveChannels stores the same channel locally, so the screen starts with it and its
        // unread count before any fetch.
        ChannelRepository(db, SyncMarkerDaoFactory(context.getSharedPreferences("sync", Context.MODE_PRIVATE)), net.prefs, messages).saveChannels(listOf(
            ChannelResponse("c1", ChannelType.SINGLE, updatedId = 1, members = listOf(ChannelMemberResponse(ContactResponse(net.userId), unreadCount = unread.toLong()), ChannelMemberResponse(ContactResponse("u2"))))))
    }

    /**
     * Puts channel c1 on the backend only: the user, named Ada, plus each given contact map as a
     * member. The screen fetches it when it opens.
     */
    private fun putChannel(vararg members: Map<String, Any?>) = net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1,
        "members" to listOf(mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada"))) + members.map { mapOf("contact" to it) }))

    private fun open(): SingleChannelActivity {
        // The uploader and uploads repository are shared by the view model and its
        // AttachmentRepository, so sent files and their upload rows meet in one place.
        val uploader = ServiceRepository(null, net.api, context.contentResolver)
        // The trampoline scheduler runs Rx work on the thread that schedules it.
        val uploads = UploadRepository(db, io.reactivex.schedulers.Schedulers.trampoline(), net.errorHandler, Uniqizer())
        val channelRepository = ChannelRepository(db, SyncMarkerDaoFactory(context.getSharedPreferences("sync", Context.MODE_PRIVATE)), net.prefs, messages)
        // The activity injector is set again on each open, so an activity built again or recreated
        // gets fresh objects built on this test's database and fixture.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            val chat = activity as ChannelActivity
            // Builds ChannelViewModel in the activity's store. The recording file is
            // cacheDir/voice.m4a, Rx runs on trampoline schedulers, the executor runs tasks at
            // once, and SavedStateHandle names channel c1.
            ViewModelProvider.create(chat.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = ChannelViewModel(
                    File(context.cacheDir, "voice.m4a").path, net.prefs, Schedulers.trampoline(), Schedulers.trampoline(), { it.run() },
                    net.errorHandler, Uniqizer(), uploader, AttachmentRepository(uploader, uploads, context, MimeTypeGuesser()), uploads,
                    TimeRenderer(), ChatUserHelper(context, net.prefs), messages, channelRepository, ContactRepository(net.api).apply { contactDao = db.contactDao() }, Dispatchers.IO,
                    FeatureManager(net.prefs), channels, TranslationsRepository(context.resources, { emptyMap() }), FlowShare(context.contentResolver),
                    AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
                    SavedStateHandle(mapOf("channelId" to "c1"))) as T
            })[ChannelViewModel::class]
            // The activity's helpers are set by hand: contact helper, read observer, and message
            // syncer for c1.
            chat.contactUtils = ChatUserHelper(context, net.prefs)
            chat.notificationRemover = ChannelReadObserver("c1", chat, ChannelReadSender(io.reactivex.schedulers.Schedulers.io(), net.api), net.prefs)
            chat.modelSyncer = MessageSyncController("c1", chat.scrollHandler, messages, net.prefs, net.errorHandler)
        }
        // The chat box gets its FeatureManager and a Markwon editor through its own static
        // injector.
        ChannelChatBox.injector = { box ->
            box.featureManager = FeatureManager(net.prefs)
            box.markwonEditor = MarkwonEditor.create(Markwon.create(context))
        }
        val intent = Intent(context, SingleChannelActivity::class.java).putExtra("channelId", "c1")
        // setup() takes the activity through create, start and resume, so views, menu and
        // observers exist when it returns.
        controller = Robolectric.buildActivity(SingleChannelActivity::class.java, intent).setup()
        return controller.get()
    }

    /**
     * A text message in c1 whose id is used twice, whose text is "text <id>", and whose created
     * time in ms orders the list. It is delivered and not deleted.
     */
    private fun message(id: String, created: Long, contact: String) =
        Message(id, id, "c1", "text $id", null, null, null, created, contact, 1L, DeliveryStatus.DELIVERED, false, false)

    /**
     * Reads each laid-out row's message text in child order. Child 0 is the newest message, drawn
     * lowest.
     */
    private fun rowTexts(activity: ChannelActivity) = (0 until activity.binding.messageList.childCount).map {
        activity.binding.messageList.getChildAt(it).findViewById<TextView>(R.id.message_text).text.toString()
    }

    /** The app's outbox sender, running as the chat screen's scope runs it; cancel the job it returns. */
    private fun watchOutbox() = ChannelCoroutineScope(channels, net.errorHandler, messages, Dispatchers.IO).let { scope -> scope.launch { UnsentMessageObserver(scope).observe() } }

    @Test
    fun theChannelIsFetchedAndItsMessagesListedNewestFirstDrawnLowestAndCountAsReadOnceLeft() {
        // The channel is on the backend only, so the title "Bea" and the unread count of 1 can
        // come only from the screen's fetch.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(
            mapOf("contact" to mapOf("id" to net.userId), "unreadCount" to 1), mapOf("contact" to mapOf("id" to "u2", "displayName" to "Bea")))))
        messages.saveMessages(listOf(message("m1", 1_000, "u2"), message("m2", 2_000, net.userId)))
        val activity = open()

        // Waits until the fetched channel has named the chat after the other member and both
        // stored messages are rows.
        net.waitFor { activity.binding.toolbarTitle.text == "Bea" && activity.binding.messageList.childCount == 2 }
        assertEquals(listOf("text m2", "text m1"), rowTexts(activity))
        // Child 0 (m2, newest) has a larger top than child 1 (m1), so the newest is drawn lowest.
        assertTrue(activity.binding.messageList.run { getChildAt(0).top > getChildAt(1).top })
        assertTrue(activity.binding.chatBox.binding.messageInput.isEnabled)
        assertEquals(View.GONE, activity.binding.chatBox.binding.lockButton.visibility)
        // The send and record buttons show their icons.
        assertTrue(listOf(activity.binding.chatBox.binding.sendButton, activity.binding.chatBox.binding.startRecordingButton).all { it.drawable != null })
        // With no draft the attachment options start unfolded
        val options = activity.binding.chatBox.binding.buttonLayout.binding
        // No draft means the attachment options are unfolded: the expand button is gone and the
        // gallery button shows.
        assertEquals(View.GONE, options.expandButton.visibility)
        assertEquals(View.VISIBLE, options.galleryButton.visibility)

        // Tapping the title opens the single chat's details screen.
        activity.binding.toolbarTitle.performClick()
        assertEquals(ChannelSingleDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // The fetch stored an unread count of 1 for the user in c1.
        assertEquals(1, db.unreadOfC1())
        // Leaving the screen (pause) is expected to mark the chat read, so the stored count falls
        // to 0.
        controller.pause()
        net.waitFor { db.unreadOfC1() == 0 }
    }

    /**
     * The user's unread count for c1, or 0 when there is no row.
     */
    private fun CoyoDatabase.unreadOfC1() = query("SELECT count FROM unread_message_count WHERE channelId = 'c1' AND contactId = ?", arrayOf(net.userId))
        .use { if (it.moveToFirst()) it.getInt(0) else 0 }

    @Test
    fun eachDaysFirstRowCarriesItsDayAndTheOldestUnreadRowTheUnreadLabel() {
        putUnreadChannel(2)
        // Noon of day 10 in UTC: 10 days of 86,400,000 ms plus half a day (43,200,000 ms). The
        // date stays the same for any time zone offset under twelve hours.
        val noon = 10 * 86_400_000L + 43_200_000L
        // m1 falls on one day. m2 falls at noon the next day, and m3 one minute after m2, on m2's
        // day.
        messages.saveMessages(listOf(message("m1", noon, "u2"), message("m2", noon + 86_400_000L, "u2"), message("m3", noon + 86_460_000L, net.userId)))
        val activity = open()
        val list = activity.binding.messageList
        // With unreadCount 2, m3 and m2, the two newest, are the unread ones, so m2 is the oldest
        // unread.
        net.waitFor { list.childCount == 3 && activity.unreadHeaderDecoration.unreadCount == 2 }
        // The one TimelineItemClick decoration draws both labels. Its header view holds the day
        // label at child 0 and the unread label at child 1.
        val headers = (0 until list.itemDecorationCount).map(list::getItemDecorationAt).filterIsInstance<TimelineItemClick>().single()
        val header = headers.getHeaderView() as android.view.ViewGroup
        val (day, unread) = header.getChildAt(0) as widget.DayHeaderView to header.getChildAt(1)

        // Newest first, drawn from the bottom: m1 opens the list (top) and its day, m2 starts the next day and is the oldest unread, m3 shares m2's day.
        assertEquals(listOf(false, true, true), (0 until 3).map { headers.shouldShowHeader(list.getChildAt(it), list) })
        // Binding the header for child 1 (m2) should show both labels: m2 starts its day and is
        // the oldest unread.
        headers.bindHeader(list.getChildAt(1), list)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(day.visibility, unread.visibility))
        // The header's room lies above m2, between it and m1.
        assertTrue(list.getChildAt(1).top - list.getChildAt(2).bottom > list.getChildAt(0).top - list.getChildAt(1).bottom)
        // Bound for child 2 (m1), the header shows m1's day but no unread label.
        headers.bindHeader(list.getChildAt(2), list)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(day.visibility, unread.visibility))
        // The day label shows DayRenderer's text for m1's time.
        assertEquals(rendering.DayRenderer().render(org.joda.time.DateTime(noon)), day.text.toString())
    }

    /** The unread label stays over the oldest unread message when a newer message comes in below it. */
    @Test
    fun theUnreadLabelStaysOnTheOldestUnreadWhenAMessageComesIn() {
        putUnreadChannel(2)
        // Three of Bea's messages, of which m2 and m3 are unread, so the label belongs over m2.
        messages.saveMessages(listOf(message("m1", 1_000, "u2"), message("m2", 2_000, "u2"), message("m3", 3_000, "u2")))
        val activity = open()
        val list = activity.binding.messageList
        net.waitFor { list.childCount == 3 && activity.unreadHeaderDecoration.unreadCount == 2 }
        // m4 comes in as the newest. The unread label must not move to the new row or shift by
        // one.
        messages.saveMessages(listOf(message("m4", 4_000, "u2")))
        net.waitFor { list.childCount == 4 }
        // Filters the row texts down to those whose row gets the unread header; only "text m2"
        // should remain.
        assertEquals(listOf("text m2"), rowTexts(activity).filterIndexed { i, _ -> activity.unreadHeaderDecoration.shouldShowHeader(list.getChildAt(i), list) })
    }

    /** One unread message, the newest (the list's bottom row, its child 0), gets its day and unread labels drawn right above it. */
    @Test
    fun theNewestRowsLabelsAreDrawnAboveIt() {
        putUnreadChannel(1)
        val noon = 10 * 86_400_000L + 43_200_000L
        // m3, the next day's message, is the newest, the only unread one, and the first of its
        // day, so its header carries both labels.
        messages.saveMessages(listOf(message("m1", noon, "u2"), message("m2", noon + 60_000L, "u2"), message("m3", noon + 86_400_000L, "u2")))
        val activity = open()
        val list = activity.binding.messageList
        net.waitFor { list.childCount == 3 && activity.unreadHeaderDecoration.unreadCount == 1 }
        val headers = (0 until list.itemDecorationCount).map(list::getItemDecorationAt).filterIsInstance<TimelineItemClick>().single()
        val header = headers.getHeaderView() as android.view.ViewGroup
        // Where each header is drawn (its top; the decoration's own move, one save deep), its height and whether it carries the unread label.
        val drawn = mutableListOf<Triple<Float, Int, Int>>()
        // A canvas that records every translate made at save count 2, the one save level the
        // decoration adds. For each it records the offset, the header's measured height and
        // whether the unread label shows.
        val canvas = object : android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.width, list.height, android.graphics.Bitmap.Config.ARGB_8888)) {
            override fun translate(dx: Float, dy: Float) { if (saveCount == 2) drawn += Triple(dy, header.measuredHeight, header.getChildAt(1).visibility); super.translate(dx, dy) }
        }
        // Drawing over the list with a fresh State records each header drawn in this pass.
        headers.onDrawOver(canvas, list, androidx.recyclerview.widget.RecyclerView.State())
        // The one header drawn with the unread label showing is m3's.
        val (top, height) = drawn.single { it.third == View.VISIBLE }
        // Its top is child 0's top minus its height, so the header sits right above the newest
        // row.
        assertEquals((list.getChildAt(0).top - height).toFloat(), top)
    }

    /** A sent text of two lines with "<" and "&" is listed at once as typed (its line break kept), reaches the server as typed, and shows once after the server's copy comes back. */
    @Test
    fun aSentTextIsListedAtOnceAndReachesTheServerAsDelivered() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // The outbox sender is started before the chat opens, so the text waiting in the outbox is
        // picked up and sent.
        val watch = watchOutbox()
        val activity = open()
        // The send is made only after the members are loaded, as a send needs them.
        net.waitFor { activity.viewModel.contacts.value != null }
        val box = activity.binding.chatBox.binding

        // The text has "<", "&" and a line break, so escaping or lost lines would show in the row
        // or on the server.
        box.messageInput.setText("hello Bea < & c\nsee you")
        assertTrue(box.sendButton.isEnabled)
        box.sendButton.performClick()

        // The box empties at once on send.
        assertEquals("", box.messageInput.text.toString())
        // The row appears with the exact text, before the server has answered.
        net.waitFor { rowTexts(activity) == listOf("hello Bea < & c\nsee you") }
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        val stored = net.backend.channelMessages.getValue("c1").single()
        // The server keeps the text exactly as typed, with no escaping or changed line break.
        assertEquals("hello Bea < & c\nsee you", stored["message"])
        // Done once the outbox is empty and the single row carries the server's id as serverId;
        // the local row and the server's copy are one message.
        net.waitFor { messages.unsentMessages().isEmpty() && activity.messageAdapter.currentList?.single()?.message?.serverId == stored["id"] }
        watch.cancel()

        // The server names it the chat's last message: the chat, opened again, stores the server's copy, still one row.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 2, "lastMessage" to stored,
            "members" to listOf(mapOf("contact" to mapOf("id" to net.userId)), mapOf("contact" to mapOf("id" to "u2")))))
        // The chat is closed fully before opening again, so the new activity gets the channel with
        // updatedId 2 and its lastMessage.
        controller.pause().stop().destroy()
        val again = open()
        // Waits until the fetched channel (updatedId 2) is stored, which also stores the server's
        // copy of the sent text.
        net.waitFor { again.viewModel.channel.value?.updatedId == 2L }
        // A newer incoming message, so the order can be read with the sent text no longer the
        // newest.
        messages.saveMessages(listOf(message("m1", System.currentTimeMillis() + 1_000, "u2")))
        net.waitFor { rowTexts(again).firstOrNull() == "text m1" }
        // Two rows only: the stored server copy did not add a second row for the sent text.
        assertEquals(listOf("text m1", "hello Bea < & c\nsee you"), rowTexts(again))
    }

    /** A text sent while the server can't be reached says so and waits (it has no Try again); it goes out with the next text once the server is back. */
    @Test
    fun aTextSentWithoutAConnectionWaitsAndGoesOutOnceTheServerIsBack() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val watch = watchOutbox()
        val activity = open()
        net.waitFor { activity.viewModel.contacts.value != null }
        val box = activity.binding.chatBox.binding
        net.prefs.setDomain("127.0.0.1")  // nothing listens there: the connection is refused
        box.messageInput.setText("first")
        box.sendButton.performClick()
        // The refused connection shows the not-reachable toast. The text is still stored as
        // unsent.
        net.waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.auth_login_host_not_reachable_error) }
        assertEquals(listOf("first"), messages.unsentMessages().map { it.message })

        // With the domain back on the backend's host, the next send also sends the waiting text,
        // and the server gets "first" then "second".
        net.prefs.setDomain(backend.Backend.HOST)
        box.messageInput.setText("second")
        box.sendButton.performClick()
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().map { it["message"] } == listOf("first", "second") }
        watch.cancel()
    }

    /** A text waiting to go out stays the lowest row, below a message stored after it (the first commit's chat order). */
    @Test
    fun aWaitingTextStaysBelowAMessageThatCameAfterIt() {
        // No outbox sender runs in this test, so once the domain points nowhere the text stays
        // unsent.
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        net.waitFor { activity.viewModel.contacts.value != null }
        net.prefs.setDomain("127.0.0.1")  // nothing listens there: the text waits
        activity.binding.chatBox.binding.messageInput.setText("first")
        activity.binding.chatBox.binding.sendButton.performClick()
        net.waitFor { messages.unsentMessages().isNotEmpty() }
        // m1 is stored with a time one second after now, later than the waiting text.
        messages.saveMessages(listOf(message("m1", System.currentTimeMillis() + 1_000, "u2")))
        net.waitFor { activity.binding.messageList.childCount == 2 }
        // The unsent "first" is child 0, the lowest row, below m1, even though m1's time is later.
        assertEquals(listOf("first", "text m1"), rowTexts(activity))
    }

    @Test
    fun aTextLeftInTheBoxIsThereWhenTheChatOpensAgain() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val input = open().binding.chatBox.binding.messageInput
        // The draft stored for c1, or null when there is none.
        fun stored() = db.query("SELECT draft FROM channel_draft WHERE channelId = 'c1'", null).use { if (it.moveToFirst()) it.getString(0) else null }
        // What is typed is kept once the chat's own (empty) draft is back in the box: the user types until then.
        net.waitFor { input.setText("see you at 5"); stored() == "see you at 5" }
        // Leaves the chat with Back before it is destroyed, so the typed text is kept as c1's
        // draft.
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.pause().stop().destroy()

        val again = open()
        // The reopened chat puts the stored draft back into its box.
        net.waitFor { again.binding.chatBox.draftText == "see you at 5" }
        // A box holding text has its attachment options folded behind the expand button.
        net.waitFor { again.binding.chatBox.binding.buttonLayout.binding.expandButton.visibility == View.VISIBLE }
    }

    /** A chat opened with a draft has its attachment options folded; a tap on the expand button unfolds them. */
    @Test
    fun theExpandButtonUnfoldsTheFoldedAttachmentOptions() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // The draft is stored before the chat opens, so the box starts with text.
        ChannelRepository(db, SyncMarkerDaoFactory(context.getSharedPreferences("sync", Context.MODE_PRIVATE)), net.prefs, messages).saveDraft("see you at 5", "c1")
        val options = open().binding.chatBox.binding.buttonLayout.binding
        // Each poll moves the looper 100 ms, so delayed layout work runs. Done once the options
        // are folded: expand shown, gallery hidden.
        net.waitFor { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); options.expandButton.visibility == View.VISIBLE && options.galleryButton.visibility != View.VISIBLE }
        options.expandButton.performClick()
        // A second of looper time lets the unfolding finish before the visibilities are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1_000))
        // After the tap, expand is gone and the gallery, document and camera buttons show.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(options.expandButton, options.galleryButton, options.documentButton, options.cameraButton).map { it.visibility })
    }

    /** A chat Android brings back after ending the app's process (its saved state kept as a Parcel) opens with its options as they were. */
    @Test
    fun aChatRestoredAfterTheProcessEndedOpensWithItsOptionsAsTheyWere() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        open()
        // The state the activity saves on the way down, taken before it is destroyed.
        val state = android.os.Bundle().also { controller.pause().stop().saveInstanceState(it).destroy() }
        // Writes the bundle into a Parcel and rewinds it, so reading it back works through the
        // same marshalling a process restart uses.
        val parcel = android.os.Parcel.obtain().apply { writeBundle(state); setDataPosition(0) }
        // Reads the bundle back with the test's class loader, then recycles the parcel.
        val restored = parcel.readBundle(javaClass.classLoader).also { parcel.recycle() }
        // A new controller with the same intent, set up from the restored state as Android would
        // bring the chat back.
        controller = Robolectric.buildActivity(SingleChannelActivity::class.java, controller.intent).setup(restored)
        net.waitFor { controller.get().binding.toolbarTitle.text == "Bea" }
        // The options come back unfolded, as they were before the process ended.
        assertEquals(View.GONE, controller.get().binding.chatBox.binding.buttonLayout.binding.expandButton.visibility)
    }

    /** The user's own delivered message m2, on the server too, with message deletion switched on (and the [older] messages), long-pressed: the rows of its menu. */
    private fun longPressOwnMessage(vararg older: Message): Pair<SingleChannelActivity, List<View>> {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // Turns message deletion on in the settings, so the menu offers Delete.
        net.prefs.settings.getBoolean("engage_delete_messaging_enabled", false).set(true)
        // The server holds m2 as the user's message, so a delete there has something to remove.
        net.backend.channelMessages["c1"] = java.util.concurrent.CopyOnWriteArrayList(listOf(mapOf("id" to "m2", "contact" to mapOf("id" to net.userId))))
        // m2 (time 2,000) is stored with any [older] messages, so m2 is the newest row.
        messages.saveMessages(listOf(message("m2", 2_000, net.userId)) + older)
        val activity = open()
        // Waits until m2 and each older message is a row.
        net.waitFor { activity.binding.messageList.childCount == 1 + older.size }
        // Long-presses the row whose text is "text m2"; performLongClick returns true when a
        // listener handled it.
        assertTrue(activity.binding.messageList.getChildAt(rowTexts(activity).indexOf("text m2")).performLongClick())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The options sheet is shown under the tag "message_options".
        val sheet = activity.supportFragmentManager.findFragmentByTag("message_options") as OptionsBottomSheet
        val root = sheet.requireDialog().findViewById<android.view.ViewGroup>(android.R.id.content)
        // Collects every OptionItemView under the sheet's content, depth first, in screen order.
        fun rows(view: View): List<View> = if (view is OptionItemView) listOf(view) else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rows(g.getChildAt(it)) } }.orEmpty()
        return activity to rows(root)
    }

    /**
     * An option row's label: the one TextView inside the row's first child.
     */
    private fun label(row: View) = ((row as OptionItemView).getChildAt(0) as android.view.ViewGroup).let { g ->
        (0 until g.childCount).map(g::getChildAt).filterIsInstance<TextView>().single().text.toString()
    }

    @Test
    fun aLongPressOnOwnTextOffersCopyReplyAndDeleteAndCopyFillsTheClipboard() {
        val (activity, rows) = longPressOwnMessage()
        // The user's own delivered text offers exactly Copy, Reply and Delete, in that order.
        assertEquals(listOf("Copy", "Reply", "Delete"), rows.map(::label))

        // Copy puts the message's text on the clipboard as its first item.
        rows[0].performClick()
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("text m2", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aReplySendsTheQuotedMessageBeforeTheTextAndClearsTheQuote() {
        val (activity, rows) = longPressOwnMessage()
        // The outbox sender starts after the menu is open, so it can send the reply.
        val watch = watchOutbox()
        rows.single { label(it) == "Reply" }.performClick()
        // Choosing Reply shows the replying-to banner over the box.
        assertEquals(View.VISIBLE, activity.binding.replyingToMessage.visibility)
        val box = activity.binding.chatBox.binding
        box.messageInput.setText("yes")
        box.sendButton.performClick()

        // The server gets the quote before the text: "> " and the quoted text, a blank line, then
        // "yes".
        net.waitFor { net.backend.channelMessages.getValue("c1").any { it["message"] == "> text m2\n\nyes" } }
        // Once sent, the banner is hidden and the box holds no quote.
        assertEquals(View.GONE, activity.binding.replyingToMessage.visibility)
        assertEquals(null, activity.binding.chatBox.quote)
        watch.cancel()
    }

    @Test
    fun aConfirmedDeleteReachesTheServerAndTheMessageLeavesTheList() {
        val (activity, rows) = longPressOwnMessage()
        rows.single { label(it) == "Delete" }.performClick()
        // Runs the looper so the confirmation dialog is shown.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        // Confirming removes m2 on the server.
        net.waitFor { net.backend.channelMessages.getValue("c1").isEmpty() }
        // Locally the row leaves the list and m2 is no longer stored.
        net.waitFor { activity.binding.messageList.childCount == 0 && messages.message("m2") == null }
        // The dialog closes after the confirm.
        assertFalse(dialog.isShowing)
    }

    /** Deleting the newer of two messages leaves the older listed (the row moving into its place is read by its new place). */
    @Test
    fun deletingTheNewerOfTwoMessagesLeavesTheOlderListed() {
        // m1 (time 1,000) is stored below m2, so deleting m2 moves m1 into the lowest place.
        val (activity, rows) = longPressOwnMessage(message("m1", 1_000, net.userId))
        rows.single { label(it) == "Delete" }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Only m1's row remains.
        net.waitFor { rowTexts(activity) == listOf("text m1") }
    }

    @Test
    fun theMenuMutesAndUnmutesTheChannelOnTheServerAndPinsItHere() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        net.waitFor { activity.viewModel.channel.value != null }
        // Whether the toolbar menu item of an action shows; idOf gives the item id of each action.
        fun visible(action: ChannelMenuAction) = activity.binding.toolbar.menu.findItem(ChannelMenuAction.idOf(action)).isVisible
        // An unmuted chat offers Mute and hides Unmute.
        assertTrue(visible(ChannelMenuAction.MUTE_CHANNEL) && !visible(ChannelMenuAction.UNMUTE_CHANNEL))

        shadowOf(activity).clickMenuItem(ChannelMenuAction.idOf(ChannelMenuAction.MUTE_CHANNEL))
        // A mute that reached the server shows the muted toast.
        net.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.messaging_channel_muted) }
        // Asks the server directly: the user's membership of c1 is now muted.
        assertTrue(net.api.getChannel("c1").execute().body()!!.members!!.single { it.contact.id == net.userId }.isMuted)
        // The menu then swaps Mute for Unmute.
        net.waitFor { visible(ChannelMenuAction.UNMUTE_CHANNEL) && !visible(ChannelMenuAction.MUTE_CHANNEL) }
        // Unmute turns it back, on the server too.
        shadowOf(activity).clickMenuItem(ChannelMenuAction.idOf(ChannelMenuAction.UNMUTE_CHANNEL))
        // Unmute shows its toast, and the menu offers Mute again.
        net.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.messaging_channel_unmuted) && visible(ChannelMenuAction.MUTE_CHANNEL) }
        assertFalse(net.api.getChannel("c1").execute().body()!!.members!!.single { it.contact.id == net.userId }.isMuted)

        // Pin is kept on the device: the contacts value gets a channelPinned value and the menu
        // offers Unpin.
        shadowOf(activity).clickMenuItem(ChannelMenuAction.idOf(ChannelMenuAction.PIN_CHANNEL))
        net.waitFor { activity.viewModel.contacts.value?.channelPinned != null && visible(ChannelMenuAction.UNPIN_CHANNEL) }
        // Unpin takes the pin off again: Pin is offered once more.
        shadowOf(activity).clickMenuItem(ChannelMenuAction.idOf(ChannelMenuAction.UNPIN_CHANNEL))
        // Unpin clears channelPinned and offers Pin again, with Unpin hidden.
        net.waitFor { activity.viewModel.contacts.value?.channelPinned == null && visible(ChannelMenuAction.PIN_CHANNEL) && !visible(ChannelMenuAction.UNPIN_CHANNEL) }
    }

    /** The menu's Media opens the files screen of this chat. */
    @Test
    fun theMenusMediaOpensTheChatsFiles() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        net.waitFor { activity.viewModel.channel.value != null }
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(ChannelMenuAction.idOf(ChannelMenuAction.FILES)))
        val files = shadowOf(activity).nextStartedActivity
        // Media opens the chat's attachments screen with channelId c1.
        assertEquals(com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsActivity::class.java.name to "c1",
            files.component!!.className to files.getStringExtra("channelId"))
    }

    /** The network layer answers a server it can't reach with 999: the user is told the server can't be reached. */
    @Test
    fun aMuteWithoutAConnectionSaysTheServerCannotBeReached() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        net.waitFor { activity.viewModel.channel.value != null }
        // Points the app at an address where nothing listens, so the mute cannot reach the server.
        net.prefs.setDomain("127.0.0.1")  // nothing listens there: the connection is refused
        shadowOf(activity).clickMenuItem(ChannelMenuAction.idOf(ChannelMenuAction.MUTE_CHANNEL))
        // The failure is shown as the not-reachable toast.
        net.waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.auth_login_host_not_reachable_error) }
    }

    /** The menu's Archive, cancelled, is not asked again when the device turns; confirmed, it archives the chat on the server and closes it. */
    @Test
    fun theMenusArchiveCancelledIsNotAskedAgainAndConfirmedArchivesTheChatOnTheServerAndClosesIt() {
        // putUnreadChannel(0) stores the channel locally too, so the screen has it before its
        // fetch.
        putUnreadChannel(0)
        // Opens the Archive question from the menu and answers it with [button], running the
        // looper after the click and after the answer.
        fun answerArchive(screen: SingleChannelActivity, button: Int) {
            net.waitFor { screen.viewModel.channel.value != null }
            shadowOf(screen).clickMenuItem(ChannelMenuAction.idOf(ChannelMenuAction.ARCHIVE_CHAT))
            shadowOf(android.os.Looper.getMainLooper()).idle()
            (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(button).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        val activity = open()
        // Cancelling leaves the chat open.
        answerArchive(activity, android.content.DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)

        // recreate() builds the activity again, as a device turn does.
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // No dialog is showing in the recreated chat, so the cancelled question is not asked
        // again.
        assertEquals(0, org.robolectric.shadows.ShadowDialog.getShownDialogs().count { it.isShowing })
        // The controller now holds the recreated activity.
        val turned = controller.get()
        answerArchive(turned, android.content.DialogInterface.BUTTON_POSITIVE)
        // Confirming archives c1 for the user on the server and closes the chat.
        net.waitFor { turned.isFinishing && net.backend.archivedChannels[net.userId].orEmpty().contains("c1") }
    }

    /** Its name and type go out as the file has them, an apostrophe in the name too (the type read from the name's extension). */
    @Test
    fun aDocumentPickedFromTheFilesGoesOutAsAFileMessage() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        // A real file whose name has an apostrophe and the .pdf extension, from which the type is
        // read.
        val doc = Uri.fromFile(File(context.cacheDir, "Ada's notes.pdf").apply { writeText("pdf") })
        // The document button asks another activity for a file. receiveResult answers that request
        // with the file's uri, as a file picker would.
        activity.binding.chatBox.binding.buttonLayout.binding.documentButton.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(doc))
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        // The server message carries the name with its apostrophe and the type application/pdf.
        assertEquals("Ada's notes.pdf" to "application/pdf", net.backend.channelMessages.getValue("c1").single().let { it["fileName"] to it["contentType"] })
    }

    /** A file the user sent (handed back as theirs under the id it went out with) is deleted on the server from its menu, and leaves the chat's files. */
    @Test
    fun anOwnFileMessageIsDeletedOnTheServerFromItsMenu() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // Deletion is turned on, so the file message's menu offers Delete.
        net.prefs.settings.getBoolean("engage_delete_messaging_enabled", false).set(true)
        val activity = open()
        val doc = Uri.fromFile(File(context.cacheDir, "notes.pdf").apply { writeText("pdf") })
        activity.binding.chatBox.binding.buttonLayout.binding.documentButton.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(doc))
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        // The id the server gave the file message, which the stored copy below must use.
        val id = net.backend.channelMessages.getValue("c1").single()["id"] as String
        // Stored with its file as the socket stores the server's copy (the file under the channel).
        val file = com.quaranix.messenger.android.io.persistence.data.Attachment.EMPTY.copy(id = net.backend.channelMessages.getValue("c1").single()["fileId"] as String, channelId = "c1", name = "notes.pdf")
        // Stores the message under that id as the user's, with its file linked to c1, so the row
        // and the files screen show it.
        messages.saveMessages(listOf(entity.Contact.EMPTY), mapOf(message(id, 2_000, net.userId) to listOf(file)))
        net.waitFor { activity.binding.messageList.childCount == 1 }
        // Long-presses the one row to open its options sheet.
        activity.binding.messageList.getChildAt(0).performLongClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("message_options") as OptionsBottomSheet
        fun rows(view: View): List<View> = if (view is OptionItemView) listOf(view) else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rows(g.getChildAt(it)) } }.orEmpty()
        // Picks Delete from the sheet's option rows.
        rows(sheet.requireDialog().findViewById(android.R.id.content)).single { label(it) == "Delete" }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirmed, the message is gone from the server.
        net.waitFor { net.backend.channelMessages.getValue("c1").isEmpty() }
        // The chat's files no longer list the deleted message's file.
        assertEquals(emptyList<String?>(), filesOfC1())
    }

    /** A file Bea sent and then deleted (as the server announces it) leaves the chat's files too. */
    @Test
    fun aFileAnotherMemberDeletesLeavesTheChatsFiles() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        // The socket service is connected, so the broker's events reach the test's database.
        val (broker, service) = connectSocket()
        try {
            // m9 from Bea in c1, used both for its creation with a file and for its later update
            // as deleted.
            val sent = mapOf("id" to "m9", "channelId" to "c1", "created" to 1_000, "contact" to mapOf("id" to "u2"))
            // The created event carries m9's file a3, so the file is stored under the chat.
            broker.messageCreated(net.userId, sent + ("attachments" to listOf(mapOf("id" to "a3", "name" to "notes.pdf", "contentType" to "application/pdf",
                "length" to 3, "path" to "/api/files/a3", "storage" to "LOCAL_FILE_LIBRARY"))))
            net.waitFor { activity.binding.messageList.childCount == 1 }
            // The update marks m9 deleted, as the server announces a delete.
            broker.messageUpdated(net.userId, sent + ("deleted" to true))
            // Waits until the newest row's message is marked deleted before the files are read.
            net.waitFor { activity.messageAdapter.currentList?.firstOrNull()?.message?.deleted == true }
            assertEquals(emptyList<String?>(), filesOfC1())
        } finally {
            // The service is destroyed in finally, so its socket closes even when a wait above
            // fails.
            service.onDestroy()
        }
    }

    /** The names of the files the chat's files screen lists. */
    private fun filesOfC1(): List<String?> {
        // Replaces the activity injector with one for the chat's attachments screen. That screen
        // gets an image loader and a view model for c1 built on the test's database and API.
        BaseActivity.injector = ActivityInjector { files, _ ->
            (files as com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsActivity).imageLoader = imagecache.ImageLoader(files, com.bumptech.glide.Glide.with(files)) { it }
            ViewModelProvider.create(files.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsViewModel(
                    repository.AttachmentRepository(net.errorHandler, net.api, db, coroutines.CoroutineContextProvider()), TranslationsRepository(context.resources, { emptyMap() }),
                    SavedStateHandle(mapOf("channelId" to "c1"))) as T
            })[com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsViewModel::class]
        }
        // The screen is built without an intent, since c1 comes from the SavedStateHandle; the
        // provider returns the view model the injector made.
        val files = ViewModelProvider(Robolectric.buildActivity(com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsActivity::class.java).setup().get())[com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsViewModel::class.java]
        // Runs the looper until the attachments have loaded, even when the list is empty.
        net.waitFor { shadowOf(android.os.Looper.getMainLooper()).idle(); files.attachments.value != null }
        // The names the screen lists, in its order.
        return files.attachments.value!!.map { it.name }
    }

    @Test
    fun imagesPickedFromTheGalleryGoOutAsMessagesOfTheChannel() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        // Two real files, a.png and b.png, each holding its own name as text.
        val uris = listOf("a.png", "b.png").map { Uri.fromFile(File(context.cacheDir, it).apply { writeText(it) }) }
        // Both uris in the result's ClipData, the form a gallery uses when several pictures are
        // picked.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) } }

        activity.binding.chatBox.binding.buttonLayout.binding.galleryButton.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)

        // Each picked picture becomes its own message, so the server gets two.
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 2 }
        // Compared as a set, so the order the two are sent in does not matter.
        assertEquals(setOf("a.png", "b.png"), net.backend.channelMessages.getValue("c1").map { it["fileName"] }.toSet())
        // Both go out as IMAGE messages.
        assertTrue(net.backend.channelMessages.getValue("c1").all { it["type"] == "IMAGE" })
    }

    /** A gallery's picture: its content uri ends in the picture's number, its name is what the provider shows it under. */
    class GalleryProvider : android.content.ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns one row with only the requested columns. A null projection gives both columns,
         * since null != false holds; with [DISPLAY_NAME], only the name comes back.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            mapOf<String, Any>(android.provider.OpenableColumns.DISPLAY_NAME to "Beach day.jpg", android.provider.OpenableColumns.SIZE to 3L).filterKeys { projection?.contains(it) != false }
                .let { columns -> android.database.MatrixCursor(columns.keys.toTypedArray()).apply { addRow(columns.values.toTypedArray()) } }
        /**
         * Every uri of this provider is reported as image/jpeg.
         */
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: android.content.ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aGalleryPictureGoesOutUnderTheNameItsGalleryShowsIt() {
        Robolectric.setupContentProvider(GalleryProvider::class.java, "gallery.test")
        // Opening the picture's uri yields the three bytes "jpg", its content to upload.
        shadowOf(context.contentResolver).registerInputStream(Uri.parse("content://gallery.test/images/42"), "jpg".byteInputStream())
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        activity.binding.chatBox.binding.buttonLayout.binding.galleryButton.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/images/42")))
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        // The name comes from the provider's DISPLAY_NAME, not from the uri's last segment "42",
        // and the type from the provider.
        assertEquals("Beach day.jpg" to "image/jpeg", net.backend.channelMessages.getValue("c1").single().let { it["fileName"] to it["contentType"] })
    }

    @Test
    fun aFileTheServerRefusesIsToldToTheUser() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        net.waitFor { activity.viewModel.contacts.value != null }
        // The user was taken out of the chat on the server meanwhile: it refuses the file (404).
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 2, "members" to listOf(mapOf("contact" to mapOf("id" to "u2")))))
        // A real file picked from the gallery, sent after the user was taken out of the chat on
        // the server.
        val picked = Intent().setData(Uri.fromFile(File(context.cacheDir, "a.png").apply { writeText("a") }))
        activity.binding.chatBox.binding.buttonLayout.binding.galleryButton.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)

        // The refusal shows the general something-went-wrong toast.
        net.waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.shared_something_went_wrong) }
    }

    @Test
    fun aChatOpensAfterASignInClearedTheErrorMessages() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // A sign-in (OnboardingViewModel.login) clears the shared error handler's message first.
        net.errorHandler.clear()
        val activity = open()
        // Waits until the chat has loaded fully, named after Bea.
        net.waitFor { activity.binding.toolbarTitle.text == "Bea" }
        // No toast was shown while the chat opened after the error handler was cleared.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPickedFileOverTheLimitIsRefusedWithADialogAndNotSent() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        // setLength makes the file 2^30 + 1 bytes long without the test writing its content; the
        // test expects that size to be over the limit.
        val big = File(context.cacheDir, "big.bin").apply { java.io.RandomAccessFile(this, "rw").use { it.setLength(1073741825L) } }

        activity.binding.chatBox.binding.buttonLayout.binding.galleryButton.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(big)))
        // Runs the looper so the refusal dialog is shown.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The dialog shows the file size error description.
        assertEquals(context.getString(R.string.file_upload_size_error_description), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The dialog has no negative button shown, only the positive one.
        assertEquals(android.view.View.GONE, dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).visibility)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The large file is deleted before the last check.
        big.delete()
        // Nothing reached the server.
        assertTrue(net.backend.channelMessages["c1"].isNullOrEmpty())
    }

    @Test
    fun aSentFileShowsInTheChatOnceTheServerPushesItsMessageBack() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = open()
        // The socket service is connected before the pick, so the server's message for the file
        // can come back through it.
        val (_, service) = connectSocket()
        try {
            val picked = Intent().setData(Uri.fromFile(File(context.cacheDir, "a.png").apply { writeText("a") }))
            activity.binding.chatBox.binding.buttonLayout.binding.galleryButton.performClick()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)

            // Nothing is stored on sending: the row comes with the server's message, the file under its server path.
            net.waitFor { activity.binding.messageList.childCount == 1 }
            // The one message the server stored for the sent picture.
            val sent = net.backend.channelMessages.getValue("c1").single()
            // The row's message has the server's id, so it was stored from the server's message.
            assertEquals(sent["id"], activity.messageAdapter.currentList!![0]!!.message.id)
            val file = activity.messageAdapter.currentList!![0]!!.attachment
            assertEquals("a.png", file.name)
            // The row's file has the server's /api/files/ path as serverId.
            assertTrue(file.serverId!!.startsWith("/api/files/"))
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun aTextAnotherMemberSendsShowsInTheOpenChatAndItsDeleteTurnsItsRowDeleted() {
        // Bea is a real user on the backend. Her id makes her a member, and her credentials let
        // the test call the server as her.
        val bea = net.backend.addUser("bea", "pw")
        putChannel(mapOf("id" to bea, "displayName" to "Bea"))
        val activity = open()
        val (_, service) = connectSocket()
        try {
            // Bea sends a message in c1 through the server; 201 means it was created.
            assertEquals(201, net.callAs("bea", "POST", "message-channels/c1/messages", """{"id":"b1","message":"hi Ada"}"""))
            // The open chat shows her text once the socket delivers it.
            net.waitFor { rowTexts(activity) == listOf("hi Ada") }
            // The chat keeps the name stored for her; the message's sender (named by her user name) does not replace it.
            assertEquals("Bea", activity.binding.toolbarTitle.text.toString())
            // Bea deletes it: the row says so.
            assertEquals(204, net.callAs("bea", "DELETE", "message-channels/c1/messages/${net.backend.channelMessages.getValue("c1").single()["id"]}", ""))
            // After her delete (204) the row shows the incoming deleted-message wording.
            net.waitFor { rowTexts(activity) == listOf(context.getString(R.string.messaging_incoming_deleted_message)) }
        } finally {
            service.onDestroy()
        }
    }

    @Test
    fun anInactiveMemberLocksTheInput() {
        // Bea's membership is marked inactive.
        putChannel(mapOf("id" to "u2", "displayName" to "Bea", "active" to false))
        val activity = open()
        val box = activity.binding.chatBox.binding

        // Waits until the chat box reports its input disabled.
        net.waitFor { activity.binding.chatBox.inputDisabled }
        // The input is off, the lock shows, and the send button is hidden.
        assertFalse(box.messageInput.isEnabled)
        assertEquals(View.VISIBLE, box.lockButton.visibility)
        assertEquals(View.GONE, box.sendButton.visibility)
    }

    @Test
    fun aStoredChannelTheUserLeftClosesTheScreen() {
        // The stored channel lists only Bea (u2) as member, not the user.
        ChannelRepository(db, SyncMarkerDaoFactory(context.getSharedPreferences("sync", Context.MODE_PRIVATE)), net.prefs, messages)
            .saveChannels(listOf(ChannelResponse("c1", ChannelType.SINGLE, updatedId = 1, members = listOf(ChannelMemberResponse(ContactResponse("u2"))))))
        val activity = open()

        // Opening a chat whose members do not include the user closes the screen.
        net.waitFor { activity.isFinishing }
    }

    @Test
    fun withTheMicrophoneAllowedTheStartButtonRecordsAacIntoTheVoiceFile() {
        // putChannel() with no arguments puts c1 with the user as its only member.
        putChannel()
        // Allowed before this chat opened: the first tap records, asking nothing.
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val activity = open()
        // With the permission granted, the first tap starts recording.
        activity.binding.chatBox.binding.startRecordingButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The shadow of the activity's recorder shows its state and settings.
        val recorder = shadowOf(activity.mediaRecorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        // The recorder writes to the path the view model was given, cacheDir/voice.m4a.
        assertEquals(File(context.cacheDir, "voice.m4a").path, recorder.outputPath)
        assertEquals(android.media.MediaRecorder.AudioEncoder.AAC, recorder.audioEncoder)
        // No permission was asked for.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun withoutTheMicrophoneTheStartButtonAsksForAPermissionTheAppDeclaresAndOnceAllowedTheNextTapRecords() {
        putChannel()
        val activity = open()
        activity.binding.chatBox.binding.startRecordingButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val asked = shadowOf(activity).lastRequestedPermission
        // The tap asks for RECORD_AUDIO alone, with request code 200.
        assertEquals(200 to listOf(android.Manifest.permission.RECORD_AUDIO), asked.requestCode to asked.requestedPermissions.toList())
        // Android refuses a permission the manifest does not name at once, without asking the user.
        val declared = context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        // The assertion's message is the declared list, so a failure shows what the manifest
        // names.
        assertTrue(declared.toList().toString(), android.Manifest.permission.RECORD_AUDIO in declared)

        // The microphone allowed in that dialog: the next tap records.
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // The result is delivered by hand as the system would deliver it after the user allowed
        // the permission.
        activity.onRequestPermissionsResult(200, arrayOf(android.Manifest.permission.RECORD_AUDIO), intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The view model now holds the permission as granted.
        assertEquals(true, activity.viewModel.audioPermissionGranted.value)
        activity.binding.chatBox.binding.startRecordingButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The next tap records, and the recording layout shows.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(activity.mediaRecorder).state)
        assertEquals(View.VISIBLE, activity.binding.chatBox.binding.recordingLayout.visibility)
    }

    /** A voice message paused partway keeps its place: the seek bar and the player stay where it was paused. */
    @Test
    fun aPausedVoiceMessageKeepsItsPlace() {
        val player = openWithVoiceMessage()
        player.playButton.performClick()
        // Two seconds of looper time let the player advance about 2,000 ms before the pause.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2_000))
        player.pauseButton.performClick()
        // Half a second more after the pause; a paused player must not move on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals(View.VISIBLE, player.playButton.visibility)
        // At least 1,900 ms, allowing 100 ms for when playback began; the seek bar shows the same
        // place.
        assertTrue(player.mediaPlayer.currentPosition.toString(), player.mediaPlayer.currentPosition >= 1_900)
        assertTrue(player.audioProgress.progress.toString(), player.audioProgress.progress >= 1_900)
    }

    /** A voice message playing when the user leaves the chat (the home button) stops; back in the chat, play plays it again. */
    @Test
    fun aVoiceMessageStoppedByLeavingTheChatPlaysAgainOnReturn() {
        val player = openWithVoiceMessage()
        player.playButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1_000))
        // Pausing and stopping the activity, as the home button does, stops playback.
        controller.pause().stop()
        assertFalse(player.mediaPlayer.isPlaying)
        // Brings the same activity back to the front.
        controller.restart().resume()
        // Back on screen the rows are bound again, which loads the player anew.
        net.waitFor { shadowOf(android.os.Looper.getMainLooper()).idle(); shadowOf(player.mediaPlayer).state == org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED }
        // After the rebind the player is prepared again and offers play.
        assertEquals(View.VISIBLE, player.playButton.visibility)
        player.playButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // Play plays again after the return.
        assertTrue(player.mediaPlayer.isPlaying)
    }

    /** A chat with Bea's voice message (its file on the device), open with the message's player shown. */
    private fun openWithVoiceMessage(): app.setup.AudioPlayerView {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // A real file on the device for the voice message.
        val voice = File(context.cacheDir, "hi.m4a").apply { writeText("m4a") }
        // Gives ShadowMediaPlayer a 10-second clip for that path. Robolectric's player can prepare
        // only data sources it has media info for.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice.path),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10_000, 0))
        // The audio attachment points at the local file, so no fetch is needed.
        val audio = com.quaranix.messenger.android.io.persistence.data.Attachment("a1", null, "c1", "hi.m4a", null, "audio/mp4", 3L, null, null,
            null, voice.path, "a1", "LOCAL_FILE_LIBRARY", null, null, null, null, null, null)
        // The message has no text, only the audio file.
        messages.saveMessages(emptyList(), mapOf(message("m1", 1_000, "u2").copy(hasAttachments = true) to listOf(audio)))
        val activity = open()
        // Done once the members are loaded and the first row's player shows its play button.
        net.waitFor { activity.viewModel.contacts.value != null && (activity.binding.messageList.getChildAt(0) as? android.view.ViewGroup)?.let { findPlayer(it) }?.playButton?.visibility == View.VISIBLE }
        // A rebind loads the row's player anew: the chat's first writes (channel, reads) are over once no row changed for a second.
        var changed = System.currentTimeMillis()
        // Records the time of each change to the adapter's rows.
        activity.binding.messageList.adapter!!.registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changed = System.currentTimeMillis() }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed = System.currentTimeMillis() }
        })
        // Waits until no row has changed for a second, so no later rebind resets the player under
        // the test.
        net.waitFor { System.currentTimeMillis() - changed > 1_000 }
        // The player of the only row.
        return findPlayer(activity.binding.messageList.getChildAt(0) as android.view.ViewGroup)!!
    }

    /**
     * Searches depth first and returns the first AudioPlayerView at or under the view, or null.
     */
    private fun findPlayer(view: android.view.ViewGroup): app.setup.AudioPlayerView? = if (view is app.setup.AudioPlayerView) view
        else (0 until view.childCount).firstNotNullOfOrNull { (view.getChildAt(it) as? android.view.ViewGroup)?.let(::findPlayer) }

    /** Bea's PDF notes.pdf (a1) at [localPath] (not on the device when null) in chat c1, shared from its menu; gives the chat screen. */
    private fun shareBeasFile(serverPath: String?, localPath: String?): ChannelActivity {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // Bea's PDF a1 in c1; a null localPath means it is not on the device, and serverPath is
        // where to fetch it.
        val file = com.quaranix.messenger.android.io.persistence.data.Attachment("a1", serverPath, "c1", "notes.pdf", null, "application/pdf", 3L, null, null,
            null, localPath, "a1", "LOCAL_FILE_LIBRARY", null, null, null, null, null, null)
        messages.saveMessages(emptyList(), mapOf(message("m1", 1_000, "u2").copy(hasAttachments = true) to listOf(file)))
        val activity = open()
        net.waitFor { activity.binding.messageList.childCount == 1 }
        // Long-presses the file's row to open its options sheet.
        activity.binding.messageList.getChildAt(0).performLongClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("message_options") as OptionsBottomSheet
        fun rows(view: View): List<View> = if (view is OptionItemView) listOf(view) else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rows(g.getChildAt(it)) } }.orEmpty()
        // Picks the row labelled with the share-attachment string.
        rows(sheet.requireDialog().findViewById(android.R.id.content)).single { label(it) == context.getString(R.string.shared_share_attachment) }.performClick()
        return activity
    }

    /** Bea's file, on the device, is shared from its menu: the share sheet gets the file through the app's file provider, with its type. */
    @Test
    fun aReceivedFileOnTheDeviceIsSharedFromItsMenu() {
        // A real PDF under cacheDir/attachments, the folder the share uri below refers to.
        val pdf = File(context.cacheDir, "attachments/notes.pdf").apply { parentFile!!.mkdirs(); writeText("pdf") }
        val activity = shareBeasFile(null, pdf.path)
        // The started intent is a chooser; EXTRA_INTENT holds the send intent it wraps.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "application/pdf", shared.action to shared.type)
        assertEquals("content://${context.packageName}.fileprovider/attachments/notes.pdf", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    /** Bea's file, not on the device yet, is fetched from the server when shared, and the share sheet gets the stored file. */
    @Test
    fun aReceivedFileNotOnTheDeviceIsFetchedAndThenShared() {
        // Makes transfers run through the real worker and puts file a1 (bytes 1, 2, 3) on the
        // server.
        serveVoiceFile("a1")
        val activity = shareBeasFile("/api/files/a1", null)
        // Nothing is shared before the file has been fetched.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())

        val work = androidx.work.WorkManager.getInstance(context)
        // The fetch is unique work named after the attachment id.
        net.waitFor { work.getWorkInfosForUniqueWork("a1").get().isNotEmpty() }
        // Meeting the work's constraints runs it at once on the synchronous executor.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.getWorkInfosForUniqueWork("a1").get().single().id)
        // Runs the looper until the share intent has been started.
        net.waitFor { shadowOf(android.os.Looper.getMainLooper()).idle(); shadowOf(activity).peekNextStartedActivity() != null }
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared uri gives back the bytes the server held, so the fetched file is the one
        // shared.
        assertEquals(listOf<Byte>(1, 2, 3), context.contentResolver.openInputStream(shared)!!.use { it.readBytes().toList() })
    }

    @Test
    fun someoneElsesDeletedMessageOffersNoShare() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // Bea's message is marked deleted.
        messages.saveMessages(listOf(message("m1", 1_000, "u2").copy(deleted = true)))
        val activity = open()
        net.waitFor { activity.binding.messageList.childCount == 1 }
        activity.binding.messageList.getChildAt(0).performLongClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A long press on it opens no options sheet.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("message_options"))
    }

    @Test
    fun aRowShowsItsSenderAndItsMarkdownAndADeletedMessageItsSidesWordingWithTheMark() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // Bea's deleted m1, the user's deleted m2, and Bea's m3 with markdown bold.
        messages.saveMessages(listOf(message("m1", 1_000, "u2").copy(deleted = true), message("m2", 2_000, net.userId).copy(deleted = true),
            message("m3", 3_000, "u2").copy(message = "**bold**")))
        val activity = open()
        val list = activity.binding.messageList
        net.waitFor { list.childCount == 3 && activity.viewModel.contacts.value != null }
        // Binds every row again once the members are loaded, so the rows can show sender names.
        list.adapter!!.notifyDataSetChanged()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Newest first: m3 rendered without its asterisks, then the outgoing and the incoming
        // deleted wording.
        assertEquals(listOf("bold", activity.getString(R.string.messaging_outgoing_deleted_message),
            activity.getString(R.string.messaging_incoming_deleted_message)), rowTexts(activity))
        // Bea's row (m3, child 0) names her as author.
        assertEquals("Bea", list.getChildAt(0).findViewById<TextView>(R.id.message_author).text.toString())
        // Only the two deleted rows have a start drawable, the mark, on their text.
        assertEquals(listOf(false, true, true), (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.message_text).compoundDrawablesRelative[0] != null })
    }

    @Test
    fun aTapOnALinkInAMessageOpensItAndALongPressOnTheTextStillOpensTheMenu() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // The text is a markdown link, rendered as "the plan" with the address behind it.
        messages.saveMessages(listOf(message("m1", 1_000, "u2").copy(message = "[the plan](https://example.org/plan)")))
        val activity = open()
        net.waitFor { activity.binding.messageList.childCount == 1 && rowTexts(activity) == listOf("the plan") }
        val text = activity.binding.messageList.getChildAt(0).findViewById<TextView>(R.id.message_text)
        // y is the middle of the first line, shifted by the text's top padding.
        val y = (text.layout.getLineTop(0) + text.layout.getLineBottom(0)) / 2f + text.totalPaddingTop
        // x is at character 2, inside the link text.
        val x = text.layout.getPrimaryHorizontal(2) + text.totalPaddingLeft
        // A down and an up at the same point make a tap on the link.
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { text.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, x, y, 0)) }
        // The tap opens the link's address.
        assertEquals(Uri.parse("https://example.org/plan"), shadowOf(activity).nextStartedActivity?.data)

        // A long press on the same text still returns true and opens the options sheet.
        assertTrue(text.performLongClick())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("message_options") is OptionsBottomSheet)
    }

    @Test
    fun theScrollButtonCountsTheUnreadMessagesAndItsTapScrollsToTheNewest() {
        // Three of the 40 messages are unread.
        putUnreadChannel(3)
        messages.saveMessages((1..40).map { message("m$it", it * 1_000L, "u2") })
        val activity = open()
        val button = activity.binding.scrollToBottomButton

        // The scroll button counts 3 once all 40 rows are in the adapter.
        net.waitFor { button.count == 3 && activity.binding.messageList.adapter?.itemCount == 40 }
        assertEquals("3", button.findViewById<TextView>(R.id.counter).text.toString())
        // Position 39 is m1, the oldest message, at the top.
        activity.binding.messageList.scrollToPosition(39)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        button.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After the tap the first visible position is 0, the newest message.
        assertEquals(0, (activity.binding.messageList.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition())
    }

    /** A chat with 30 of its 40 messages unread opens with the oldest unread one in sight (row 29; the newest is row 0) and the button to the newest. */
    @Test
    fun aChatWithUnreadMessagesOpensAtTheOldestUnread() {
        // The list runs newest first from position 0, so 30 unread are positions 0 to 29, and 29
        // is the oldest unread.
        putUnreadChannel(30)
        messages.saveMessages((1..40).map { message("m$it", it * 1_000L, "u2") })
        val activity = open()
        val list = activity.binding.messageList
        net.waitFor { list.adapter?.itemCount == 40 && activity.unreadHeaderDecoration.unreadCount == 30 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A view holder exists for position 29, so that row is laid out in sight.
        assertTrue(list.findViewHolderForAdapterPosition(29) != null)
        // The chat does not open at the newest, so the scroll button shows.
        assertEquals(View.VISIBLE, activity.binding.scrollToBottomButton.visibility)
    }

    /** A chat with Bea holding 40 of her messages, open with its list filled. */
    private fun openWithFortyMessages(): SingleChannelActivity {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        messages.saveMessages((1..40).map { message("m$it", it * 1_000L, "u2") })
        // Returns the chat once its members are loaded and all 40 rows are in the adapter.
        return open().also { a -> net.waitFor { a.viewModel.contacts.value != null && a.binding.messageList.adapter?.itemCount == 40 } }
    }

    /** A text sent while reading older messages, or at the newest, ends up in sight at the bottom. */
    @Test
    fun aSentTextComesIntoSightAtTheBottom() {
        val activity = openWithFortyMessages()
        val list = activity.binding.messageList
        // The first round scrolls to the oldest message before sending; the second starts where
        // the first ended, at the newest.
        for ((i, text) in listOf("older", "newest").withIndex()) {
            if (i == 0) list.scrollToPosition(39)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            activity.binding.chatBox.binding.messageInput.setText(text)
            activity.binding.chatBox.binding.sendButton.performClick()
            // Waits until the sent text is the newest item.
            net.waitFor { activity.messageAdapter.currentList?.get(0)?.message?.message == text }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // The round's text is the assertion message. In both rounds the newest row must be the
            // first completely visible one.
            assertEquals(text, 0, (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        }
    }

    /** A message that comes in shows at the bottom while the user is at the newest; one reading older messages stays where they are. */
    @Test
    fun anIncomingMessageComesIntoSightOnlyAtTheNewest() {
        val activity = openWithFortyMessages()
        val list = activity.binding.messageList
        val manager = list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
        // m41 comes in while the list shows the newest.
        messages.saveMessages(listOf(message("m41", 41_000L, "u2")))
        net.waitFor { list.adapter?.itemCount == 41 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The list follows it: position 0, now m41, is completely visible.
        assertEquals(0, manager.findFirstCompletelyVisibleItemPosition())

        // Moves the view to older messages, around position 30.
        list.scrollToPosition(30)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The last visible position before m42 comes in.
        val shown = manager.findLastVisibleItemPosition()
        messages.saveMessages(listOf(message("m42", 42_000L, "u2")))
        net.waitFor { list.adapter?.itemCount == 42 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // m42 takes position 0 and pushes each message up by one. The view stays on the same
        // messages, so the last visible position becomes the old one plus one.
        assertEquals(shown + 1, manager.findLastVisibleItemPosition())
    }

    /** Opens the chat, the microphone allowed, and starts a recording, whose file the recorder has begun to write. */
    private fun openRecording(): SingleChannelActivity {
        val activity = open()
        // Marks the microphone allowed in the view model, so the tap records without asking.
        activity.viewModel.audioPermissionGranted.value = true
        activity.binding.chatBox.binding.startRecordingButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Three bytes in the voice file give the recording content to send.
        File(context.cacheDir, "voice.m4a").writeBytes(byteArrayOf(1, 2, 3))
        return activity
    }

    @Test
    fun aRecordingStoppedWithSendGoesOutAsAVoiceMessage() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = openRecording()
        val box = activity.binding.chatBox.binding
        // The box shows the timer with cancel and stop in place of the input while recording.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(box.messageInput, box.recordingLayout,
            box.cancelRecordingButton, box.stopRecordingButton).map { it.visibility })

        // Stop ends the recording and sends it.
        box.stopRecordingButton.performClick()
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        // The server's message has the type VOICE.
        assertEquals("VOICE", net.backend.channelMessages.getValue("c1").single()["type"])
        // The file goes with its audio type, which makes it a voice message's row (a player) when it comes back.
        assertTrue(net.backend.channelMessages.getValue("c1").single()["contentType"].toString().startsWith("audio/"))
        // The recording is over: the screen may turn off again, and leaving the chat records nothing more.
        net.waitFor { activity.viewModel.isRecording.value == false && !activity.binding.chatBox.keepScreenOn }
        // Typed text can be sent again: the send button the recording hid comes back.
        box.messageInput.setText("and in words")
        // The send button shows again once text is typed.
        assertEquals(View.VISIBLE, box.sendButton.visibility)
    }

    /** Leaving the chat (the screen pauses) while recording sends the recording as a voice message, and the box is back to typing. */
    @Test
    fun aRecordingRunningWhenTheUserLeavesTheChatGoesOut() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        val activity = openRecording()

        // Pausing the screen while recording ends the recording and sends it.
        controller.pause()
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        assertEquals("VOICE", net.backend.channelMessages.getValue("c1").single()["type"])
        net.waitFor { activity.viewModel.isRecording.value == false }
        // The recording layout is hidden once recording is over.
        assertEquals(View.GONE, activity.binding.chatBox.binding.recordingLayout.visibility)
    }

    /** Turning the device while recording sends the recording once; the turned chat is back to typing, not recording anew. */
    @Test
    fun aRecordingRunningWhenTheDeviceTurnsGoesOutAndNoNewOneStarts() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        openRecording()
        // recreate() stands for the device turn while the recording runs.
        val turned = controller.recreate().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Exactly one voice message reaches the server.
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        // The turned chat shows the typing box, not the recording layout.
        assertEquals(View.GONE, turned.binding.chatBox.binding.recordingLayout.visibility)
    }

    @Test
    fun cancellingARecordingDiscardsItWithoutSending() {
        putChannel()
        val activity = openRecording()
        // The voice file the recording writes to, which cancel must remove.
        val voice = File(context.cacheDir, "voice.m4a")

        // Cancel ends recording, deletes the file, hides the layout, and sends nothing.
        activity.binding.chatBox.binding.cancelRecordingButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(false, activity.viewModel.isRecording.value)
        assertFalse(voice.exists())
        assertEquals(View.GONE, activity.binding.chatBox.binding.recordingLayout.visibility)
        assertTrue(net.backend.channelMessages["c1"].isNullOrEmpty())
    }

    /** A voice message of Bea's whose file ([localUri]) may be on the device; the player knows a one-minute file there. */
    private fun putVoiceMessage(id: String, localUri: String?) {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // Only a file on the device gets a one-minute clip registered with the player.
        localUri?.let { org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(it),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0)) }
        // 1,572,864 bytes is 1.5 × 1,048,576, shown as "1.5 MB".
        val voice = com.quaranix.messenger.android.io.persistence.data.Attachment(id, "/api/files/$id", "c1", "voice.m4a", null, "audio/mp4",
            1_572_864L, 1L, 1L, "/api/files/$id/download", localUri, id, "LOCAL_FILE_LIBRARY", true, null, null, null, null, null)
        // The voice message has no text.
        messages.saveMessages(emptyList(), mapOf(message("m1", 1_000, "u2").copy(message = null, hasAttachments = true) to listOf(voice)))
    }

    /**
     * Waits for the one row and returns its audio view holder.
     */
    private fun audioRow(activity: ChannelActivity): AudioMessageViewHolder {
        val list = activity.binding.messageList
        net.waitFor { list.childCount == 1 }
        return list.getChildViewHolder(list.getChildAt(0)) as AudioMessageViewHolder
    }

    @Test
    fun aVoiceMessageOnTheDevicePlaysWithItsSeekBarFollowingAndADragSeeks() {
        // A real voice file under cacheDir/attachments, given as the message's local file.
        val file = File(context.cacheDir, "attachments/voice.m4a").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        putVoiceMessage("a1", file.path)
        val row = audioRow(open())
        val view = row.rowView as app.setup.AudioPlayerView
        // Waits until the row's attachment state says the file is downloaded.
        net.waitFor { row.attachmentLiveData?.value == app.messaging.AttachmentState.Downloaded }
        assertEquals("1.5 MB", view.messageData.text.toString())
        // Play shows and download is hidden, since the file is on the device.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(view.playButton.visibility, view.downloadButton.visibility))

        view.playButton.performClick()
        // One second of looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1_000))
        // The seek bar follows playback: between 800 and 1,000 ms after a second.
        assertTrue(view.mediaPlayer.isPlaying && view.audioProgress.progress in 800..1_000)
        // The label shows the time left: 60 s minus the elapsed second or less shows as 0:59.
        assertEquals("0:59", view.messageData.text.toString())

        // The seek bar's private change listener is read with reflection, so the test can send it
        // a drag's start and stop.
        val seek = org.robolectric.util.ReflectionHelpers.getField<android.widget.SeekBar.OnSeekBarChangeListener>(view.audioProgress, "mOnSeekBarChangeListener")
        seek.onStartTrackingTouch(view.audioProgress)
        // The drag ends at 30,000 ms, half of the one-minute clip.
        view.audioProgress.progress = 30_000
        seek.onStopTrackingTouch(view.audioProgress)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // After the seek the player is not playing.
        assertFalse(view.mediaPlayer.isPlaying)
        // Both the player and the seek bar are at 30,000 ms, and play shows again.
        assertEquals(listOf(30_000, 30_000), listOf(view.mediaPlayer.currentPosition, view.audioProgress.progress))
        assertEquals(View.VISIBLE, view.playButton.visibility)
    }

    /** File transfers run at once through the app's worker; the server holds the file [id], a one-minute recording once fetched. */
    private fun serveVoiceFile(id: String) {
        // Each work request runs in the real FileTransferWorker, built on the test's database,
        // preferences, API and authenticated client.
        val transfers = object : androidx.work.WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: androidx.work.WorkerParameters) =
                com.quaranix.messenger.android.io.network.FileTransferWorker(appContext, workerParameters, net.prefs,
                    UploadRepository(db, io.reactivex.schedulers.Schedulers.trampoline(), net.errorHandler, Uniqizer()), db.attachmentDao(), net.api,
                    MimeTypeGuesser(), net.authenticatedClient)
        }
        // Sets WorkManager up again with this factory and a synchronous executor, so work runs as
        // soon as its constraints are met.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, androidx.work.Configuration.Builder().setWorkerFactory(transfers)
            .setExecutor(androidx.work.testing.SynchronousExecutor()).build())
        // The server holds the file [id] as the bytes 1, 2, 3.
        net.backend.putFile(id, byteArrayOf(1, 2, 3))
        // A one-minute clip is registered for cacheDir/attachments/voice-<id>.m4a, where the
        // fetched file is saved.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
            File(context.cacheDir, "attachments/voice-$id.m4a").path), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0))
    }

    /** The row's file is not there: its transfer is queued, runs, and the row then shows play. */
    private fun fetchesAndPlays(row: AudioMessageViewHolder, id: String) {
        val view = row.rowView as app.setup.AudioPlayerView
        // Before the fetch, download shows and play is hidden.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(view.playButton.visibility, view.downloadButton.visibility))

        val work = androidx.work.WorkManager.getInstance(context)
        // The fetch is unique work named after the attachment id.
        net.waitFor { work.getWorkInfosForUniqueWork(id).get().isNotEmpty() }
        // Runs the work once it is queued.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.getWorkInfosForUniqueWork(id).get().single().id)
        // Once fetched, play shows and neither download button shows.
        net.waitFor { view.playButton.visibility == View.VISIBLE }
        assertEquals(listOf(View.GONE, View.GONE), listOf(view.downloadButton.visibility, view.downloadFailedButton.visibility))
        // The seek bar's range is the clip's 60,000 ms.
        assertEquals(60_000, view.audioProgress.max)
    }

    @Test
    fun aVoiceMessageNotOnTheDeviceIsFetchedFromTheServerAndThenPlays() {
        serveVoiceFile("a2")
        putVoiceMessage("a2", null)
        fetchesAndPlays(audioRow(open()), "a2")
    }

    @Test
    fun aVoiceMessageTheServerDoesNotGiveShowsRetryIsNotFetchedAgainByItselfAndItsRetryButtonFetchesIt() {
        // The server is given a2, but the message's file is a4, so fetching a4 fails.
        serveVoiceFile("a2")
        putVoiceMessage("a4", null)
        val view = audioRow(open()).rowView as app.setup.AudioPlayerView
        val work = androidx.work.WorkManager.getInstance(context)
        net.waitFor { work.getWorkInfosForUniqueWork("a4").get().isNotEmpty() }
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.getWorkInfosForUniqueWork("a4").get().single().id)
        // The row shows its retry button after the failure.
        net.waitFor { view.downloadFailedButton.visibility == View.VISIBLE }
        // Half a second more, so any fetch queued on its own after the failure would show up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // There is still just the one work item, FAILED, so no new fetch was queued.
        assertEquals(listOf(androidx.work.WorkInfo.State.FAILED), work.getWorkInfosForUniqueWork("a4").get().map { it.state })
        assertEquals(View.VISIBLE, view.downloadFailedButton.visibility)

        // Once the server has it, the retry button fetches it again, and it plays.
        net.backend.putFile("a4", byteArrayOf(1, 2, 3))
        // A clip is registered for where the retried fetch saves a4.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
            File(context.cacheDir, "attachments/voice-a4.m4a").path), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Retry queues a new fetch of a4.
        view.downloadFailedButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Only ENQUEUED items are kept, since the failed one stays listed under the same name.
        val queued = { work.getWorkInfosForUniqueWork("a4").get().filter { it.state == androidx.work.WorkInfo.State.ENQUEUED } }
        net.waitFor { queued().isNotEmpty() }
        // Runs the queued fetch.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(queued().single().id)
        // Once fetched, play shows, retry is hidden and the range is the clip's 60,000 ms.
        net.waitFor { shadowOf(android.os.Looper.getMainLooper()).idle(); view.playButton.visibility == View.VISIBLE }
        assertEquals(View.GONE, view.downloadFailedButton.visibility)
        assertEquals(60_000, view.audioProgress.max)
    }

    /**
     * A JSON adapter that throws on any use; an event of a type the tests do not send fails
     * loudly.
     */
    private fun <T> notDecodedHere() = object : com.squareup.moshi.JsonAdapter<T>() {
        override fun fromJson(reader: com.squareup.moshi.JsonReader): T = error("not decoded in this test")
        override fun toJson(writer: com.squareup.moshi.JsonWriter, value: T?) = error("not encoded in this test")
    }

    /** The user's own message stands at the row's end, Bea's at its start; Bea's run of two is named once, over its first. */
    @Test
    fun ownMessagesStandAtTheEndAndARunNamesItsSenderOnce() {
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        // Bea's m1 and m2 are 60 s apart and form a run; the user's m3 comes last.
        messages.saveMessages(listOf(message("m1", 1_000, "u2"), message("m2", 61_000, "u2"), message("m3", 120_000, net.userId)))
        val activity = open()
        val list = activity.binding.messageList
        net.waitFor { list.childCount == 3 && activity.viewModel.contacts.value != null }
        // Binds every row again once the members are loaded, then runs the looper.
        list.adapter!!.notifyDataSetChanged(); shadowOf(android.os.Looper.getMainLooper()).idle()
        // Measures and lays the list out at exactly 1080 × 1920, so row edges are fixed numbers.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
        // Newest first: the user's m3, then Bea's m2 and m1.
        val content = (0 until 3).map { list.getChildAt(it).let { row -> row.findViewById<View>(R.id.message_content).let { c -> row.left + c.left to row.left + c.right } } }
        // m3's content ends at the right edge (1080); Bea's m2 and m1 start at the left (0).
        assertTrue("$content", content[0].second == 1080 && content[1].first == 0 && content[2].first == 0)
        // Bea's name shows over m1, the first of her run, and not over m2.
        assertEquals(listOf(View.GONE, View.VISIBLE), (1..2).map { list.getChildAt(it).findViewById<View>(R.id.message_author).visibility })
    }

    /** A voice message Bea sent while the user was away comes as the chat's last message when the chat is fetched: it shows its player. */
    @Test
    fun aVoiceMessageThatCameWhileAwayShowsAsAVoiceMessage() {
        // Bea's voice message exists only as the backend channel's lastMessage, with an audio/mp4
        // file.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "lastMessage" to mapOf("id" to "m9", "channelId" to "c1",
            "created" to 1_000, "contact" to mapOf("id" to "u2"), "attachments" to listOf(mapOf("id" to "a3", "name" to "voice.m4a",
                "contentType" to "audio/mp4", "length" to 3, "path" to "/api/files/a3", "storage" to "LOCAL_FILE_LIBRARY"))),
            "members" to listOf(mapOf("contact" to mapOf("id" to net.userId)), mapOf("contact" to mapOf("id" to "u2", "displayName" to "Bea")))))
        val list = open().binding.messageList
        net.waitFor { list.childCount == 1 }
        // The fetched last message is drawn as a voice message row.
        assertTrue(list.getChildViewHolder(list.getChildAt(0)) is AudioMessageViewHolder)
    }

    @Test
    fun aVoiceMessagePushedOverTheSocketIsFetchedAndThenPlays() {
        // The channel is put before serveVoiceFile sets up the worker.
        putChannel(mapOf("id" to "u2", "displayName" to "Bea"))
        serveVoiceFile("a3")
        val activity = open()
        val (broker, service) = connectSocket()

        // The created event carries Bea's voice file a3, which the server holds, so the row
        // fetches it.
        broker.messageCreated(net.userId, mapOf("id" to "m9", "channelId" to "c1", "created" to 1_000, "contact" to mapOf("id" to "u2"),
            "attachments" to listOf(mapOf("id" to "a3", "name" to "voice.m4a", "contentType" to "audio/mp4", "length" to 3,
                "path" to "/api/files/a3", "storage" to "LOCAL_FILE_LIBRARY"))))
        // The service is destroyed in finally, so its socket closes whether or not the fetch
        // passes.
        try {
            fetchesAndPlays(audioRow(activity), "a3")
        } finally {
            service.onDestroy()
        }
    }

    /** The app's socket service, connected through the stand-in's broker, storing what it gets in this test's database. */
    private fun connectSocket(): Pair<backend.StompBroker, com.quaranix.messenger.android.io.network.WebSocketService> {
        // The broker serves socket subscriptions and events over the fixture's backend.
        val broker = backend.StompBroker(net.backend)
        // The service is built but not created; its dependencies are set by hand below before
        // connect().
        val service = Robolectric.buildService(com.quaranix.messenger.android.io.network.WebSocketService::class.java).get()
        // A Moshi instance with the socket event, route and item-type adapters, used for the three
        // event types these tests receive.
        val moshi = com.squareup.moshi.Moshi.Builder().add(com.quaranix.messenger.android.io.adapter.SocketEventAdapter())
            .add(com.quaranix.messenger.android.io.adapter.SocketRouteAdapter()).add(com.quaranix.messenger.android.io.adapter.SocketItemTypeAdapter()).build()
        service.okHttpClient = net.authenticatedClient
        service.sharedPrefsStorage = net.prefs
        service.errorHandler = net.errorHandler
        service.webSocketSubscriptionManager = app.messaging.WebSocketSubscriptionManager(services.WebSocketServiceStarter())
        // Message-created, base and channel-status events decode for real; every other event
        // adapter throws.
        service.socketResponseAdapter = com.quaranix.messenger.android.io.adapter.SocketAdapter(
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketBaseResponse::class.java),
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketMessageCreatedResponse::class.java),
            moshi.adapter(com.quaranix.messenger.android.io.model.receive.WebSocketChannelStatusUpdatedResponse::class.java),
            notDecodedHere(), notDecodedHere(), notDecodedHere(), notDecodedHere(), notDecodedHere(), notDecodedHere(),
            notDecodedHere(), notDecodedHere(), notDecodedHere(), notDecodedHere(), notDecodedHere(), notDecodedHere(), notDecodedHere(),
            notDecodedHere(), notDecodedHere())
        // The service shares the test's repositories, so what it stores reaches the open chat and
        // the test's checks.
        service.messageDaoWrapper = messages
        service.channelsRepository = channels
        service.connect()
        // Waits until the user has three subscriptions, so events sent after the return are
        // received.
        net.waitFor { broker.subscriptionsOf(net.userId).size == 3 }
        return broker to service
    }
}
