package com.quaranix.messenger.android.feature.channel

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.callbacks2.TabSelection
import app.channellist.ChannelsFragment
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.io.network.WebSocketService
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A group chat opened from the chats tab, filled by its own injector from the app's graph. */
@RunWith(RobolectricTestRunner::class)
class GroupChannelActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply {
        signIn(app.sharedPrefsStorage)
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("USE_MESSAGING"))
    }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    /** Taps the group's row in the chats tab and opens the chat screen the tap asks for. */
    private fun openFromChats(others: List<String> = listOf("Bob"), idOf: (String) -> String = { it.lowercase() }): GroupChannelActivity {
        net.backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 1, "updated" to 1L,
            "lastMessage" to mapOf("id" to "m1", "channelId" to "c1", "message" to "hello team", "created" to 1_000L,
                "contact" to mapOf("id" to idOf("Bob"), "displayName" to "Bob")),
            "members" to listOf(mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada"))) +
                others.map { mapOf("contact" to mapOf("id" to idOf(it), "displayName" to it)) }))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.bottomNavigation.selectedItemId = TabSelection.CHANNELS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val chats = home.activeFragment as ChannelsFragment
        val list = chats.requireView().findViewById<RecyclerView>(R.id.channels_fragment_recycler_view)
        net.waitFor { list.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.childCount == 1 }
        list.getChildAt(0).performClick()
        val intent: Intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(GroupChannelActivity::class.java, intent).setup().get()
    }

    private fun GroupChannelActivity.rowTexts() = binding.messageList.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.message_text).text.toString() }
    }

    @Test
    fun theGroupsChatShowsTheServersMessageAndSendsOneAndItsTitleOpensTheDetails() {
        val chat = openFromChats()
        net.waitFor { chat.binding.toolbarTitle.text == "Team" && chat.rowTexts() == listOf("hello team") }
        assertEquals(chat, chat.notificationRemover.channelActivity)

        val box = chat.binding.chatBox.binding
        box.messageInput.setText("hi all")
        box.sendButton.performClick()
        net.waitFor { net.backend.channelMessages["c1"].orEmpty().size == 1 }
        assertEquals("hi all", net.backend.channelMessages.getValue("c1").single()["message"])

        chat.binding.toolbarTitle.performClick()
        val details = shadowOf(chat).nextStartedActivity
        assertEquals(ChannelGroupDetailsActivity::class.java.name to "c1", details.component!!.className to details.getStringExtra("channelId"))
    }

    /** A tap on a member's name over his message opens the user's own chat with him. */
    @Test
    fun aTapOnAMembersNameOpensTheChatWithHim() {
        val bob = net.backend.addUser("bob", "secret")
        val chat = openFromChats { if (it == "Bob") bob else it.lowercase() }
        net.waitFor { chat.rowTexts() == listOf("hello team") }
        chat.binding.messageList.getChildAt(0).findViewById<TextView>(R.id.message_author).performClick()
        val started = mutableListOf<Intent>()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); generateSequence { shadowOf(chat).nextStartedActivity }.toCollection(started)
            started.any { it.component?.className == SingleChannelActivity::class.java.name } }
        val opened = started.single { it.component?.className == SingleChannelActivity::class.java.name }
        assertTrue(opened.getStringExtra("channelId").let { it != null && it != "c1" })
    }

    @Test
    fun theGroupsToolbarNamesThreeOtherMembersAndCountsTheRest() {
        val chat = openFromChats(listOf("Bob", "Cleo", "Dan", "Eve", "Finn"))
        net.waitFor { chat.binding.toolbar.subtitle?.toString() == "Bob, Cleo, Dan, +2" }
        assertEquals("Team", chat.binding.toolbarTitle.text.toString())
        // The app's name (the screen's label) is no title beside the group's.
        assertEquals("", chat.binding.toolbar.title?.toString().orEmpty())
    }

    @Test
    fun aPushAboutTheGroupsMessageOpensTheGroupsChat() {
        openFromChats()
        val push = Intent(app, com.quaranix.messenger.android.feature.main.MainActivity::class.java)
            .putExtra("eventType", "MESSAGE_EVENT_TYPE").putExtra("target", """{"params":{"id":"c1"}}""")
        val launcher = Robolectric.buildActivity(com.quaranix.messenger.android.feature.main.MainActivity::class.java, push).setup().get()
        // The chat screen is looked for among what the launcher starts (it may start another intent first).
        val started = mutableListOf<Pair<String?, String?>>()
        net.waitFor { generateSequence { shadowOf(launcher).nextStartedActivity }.forEach { started += it.component?.className to it.getStringExtra("channelId") }
            started.any { it.first == GroupChannelActivity::class.java.name } }
        assertEquals(GroupChannelActivity::class.java.name to "c1", started.first { it.first?.endsWith("ChannelActivity") == true })
    }

    /** A member another member adds to the group, as the server announces the group's change on the socket, shows in the open chat's toolbar. */
    @Test
    fun aMemberAddedToTheGroupShowsInTheOpenChatsToolbar() {
        val broker = backend.StompBroker(net.backend)
        val service = Robolectric.buildService(WebSocketService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebSocketService::class.java), service.onBind(null))
        // The open chat's own loads of the group (its two fetches and the chats sync its resume starts, all after the home's first
        // sync that fills the chats tab) are answered after the check: answered with the group as it stood before the change, one
        // stored after the event took the new member away again (the app stores a load's answer whenever it comes).
        val release = java.util.concurrent.CountDownLatch(1)
        val homeSync = java.util.concurrent.atomic.AtomicBoolean(true)
        net.backend.beforeAnswer = { r -> val path = r.path.orEmpty()
            if (r.method == "GET" && (path == "/api/message-channels/c1" || path.startsWith("/api/message-channels?") && !homeSync.getAndSet(false)))
                release.await(30, java.util.concurrent.TimeUnit.SECONDS) }
        val chat = openFromChats()
        net.waitFor { chat.binding.toolbar.subtitle?.toString() == "Bob" && broker.subscriptionsOf(net.userId).size == 3 }

        broker.channelUpdated(net.userId, mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 2, "updated" to 2L, "members" to
            listOf(net.userId to "Ada", "bob" to "Bob", "cleo" to "Cleo").map { (id, name) -> mapOf("contact" to mapOf("id" to id, "displayName" to name)) }))
        net.waitFor { chat.binding.toolbar.subtitle?.toString() == "Bob, Cleo" }
        release.countDown()
        service.onDestroy()
    }

    /** Another member takes the user out of the group while its chat is open (the server tells the user's socket): the chat closes. */
    @Test
    fun theOpenChatOfAGroupTheUserIsTakenOutOfCloses() {
        val bob = net.backend.addUser("bob", "pw")
        val broker = backend.StompBroker(net.backend)
        val service = Robolectric.buildService(WebSocketService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebSocketService::class.java), service.onBind(null))
        val chat = openFromChats(listOf(bob))
        net.waitFor { broker.subscriptionsOf(net.userId).size == 3 }
        assertEquals(200, net.callAs("bob", "PUT", "message-channels/c1", """{"memberIds":[]}"""))
        net.waitFor { chat.isFinishing }
        service.onDestroy()
    }
}
