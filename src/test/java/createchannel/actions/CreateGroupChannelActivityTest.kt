package createchannel.actions

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.network.NetworkFixture
import app.timeline.tracking.CommunityFile
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.channel.GroupChannelActivity
import com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity
import com.quaranix.messenger.android.feature.createchannel.group.CreateGroupChannelActivity
import com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity
import com.quaranix.messenger.android.feature.createchannel.single.CreateChannelActivity
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A group chat: colleagues picked on the group screen, its name typed on the next one, the group made on the server. */
@RunWith(RobolectricTestRunner::class)
class CreateGroupChannelActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
    private val graph = app.component as AppComponent2

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The new chat picker's "create group chat" opens the group's member picker; every listed colleague is
     * picked there and create is tapped: the group name screen, with the picked members.
     */
    /** The member picker pickAll opened. */
    private lateinit var picker: CreateGroupChannelActivity

    private fun pickAll(): GroupNameActivity {
        val start = Robolectric.buildActivity(CreateChannelActivity::class.java).setup().get()
        idle()
        val toolbar = start.findViewById<com.quaranix.messenger.android.views.ToolbarWithSearch>(R.id.toolbarWithSearch).searchToolbar
        assertTrue(toolbar.menu.performIdentifierAction(R.id.createGroupChannel, 0))
        val opened = shadowOf(start).nextStartedActivity
        assertEquals(CreateGroupChannelActivity::class.java.name, opened.component!!.className)
        picker = Robolectric.buildActivity(CreateGroupChannelActivity::class.java, opened).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.contactsRecyclerView)
        val layout = { list.measure(0, 0); list.layout(0, 0, 1080, 1920) }
        net.waitFor { layout(); list.childCount == 2 }
        list.getChildAt(0).performClick()
        list.getChildAt(1).performClick()
        idle()
        val create = picker.findViewById<android.view.View>(R.id.createButton)
        net.waitFor { create.isShown }
        create.performClick()
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(2, (next.getSerializableExtra("contacts") as List<*>).size)
        return Robolectric.buildActivity(GroupNameActivity::class.java, next).setup().get()
    }

    private fun store(vararg contacts: CommunityFile) =
        runBlocking(Dispatchers.IO) { contacts.forEach { graph.getContactDao().get().insertContact(it) } }

    @Test
    fun pickedColleaguesAndATypedNameMakeTheGroup() {
        val grace = net.backend.addUser("grace", "secret")
        val bob = net.backend.addUser("bob", "secret")
        runBlocking(Dispatchers.IO) { listOf(grace, bob).forEach { AppComponent2.createContactRepository(graph).fetch(it) } }
        val naming = pickAll()
        val create = naming.findViewById<Button>(R.id.createChannel)
        assertFalse(create.isEnabled)

        naming.findViewById<EditText>(R.id.groupNameEditText).setText("Team")
        assertTrue(create.isEnabled)
        create.performClick()
        net.waitFor { net.backend.channelNamed("Team") != null }
        val members = (net.backend.channelNamed("Team")!!["members"] as List<*>).map { ((it as Map<*, *>)["contact"] as Map<*, *>)["id"] }
        assertEquals(setOf(grace, bob, net.userId), members.toSet())
        assertEquals("GROUP", net.backend.channelNamed("Team")!!["type"])
        // The new group's chat opens over a home screen that starts the task anew (Back from the chat lands on home, not on
        // the picker and the chooser that led there), in place of the name screen.
        var started = emptyList<android.content.Intent>()
        net.waitFor { idle(); started = started + listOfNotNull(shadowOf(naming).nextStartedActivity); started.size == 2 }
        val (homes, chats) = started.partition { it.component!!.className == com.quaranix.messenger.android.feature.home.HomeActivity::class.java.name }
        assertTrue(homes.single().flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val chat = chats.single()
        assertEquals(GroupChannelActivity::class.java.name, chat.component!!.className)
        assertEquals(net.backend.channelNamed("Team")!!["id"], chat.getStringExtra("channelId"))
        assertTrue(naming.isFinishing)
        // The new group's details, opened from its chat's title, list the members by name.
        val opened = Robolectric.buildActivity(GroupChannelActivity::class.java, chat).setup().get()
        net.waitFor { opened.binding.toolbarTitle.text == "Team" }
        opened.binding.toolbarTitle.performClick()
        val details = Robolectric.buildActivity(ChannelGroupDetailsActivity::class.java, shadowOf(opened).nextStartedActivity).setup().get()
        net.waitFor { idle(); details.membersAdapter.currentList!!.map { it.contact.displayName }.let { it.size == 3 && it.containsAll(listOf("grace", "bob")) && it.none { n -> n.isNullOrBlank() } } }
    }

    /** The name typed before, handed over by the picker, is in the field again and can be sent at once. */
    @Test
    fun theNameTypedBeforeIsOfferedAgain() {
        val intent = android.content.Intent(app, GroupNameActivity::class.java)
            .putExtra("contacts", arrayListOf(CommunityFile.EMPTY.copy(id = "grace"))).putExtra("groupName", "Team")
        val naming = Robolectric.buildActivity(GroupNameActivity::class.java, intent).setup().get()
        val name = naming.findViewById<EditText>(R.id.groupNameEditText)
        assertEquals("Team", name.text.toString())
        assertEquals(4, name.selectionStart)
        assertTrue(naming.findViewById<Button>(R.id.createChannel).isEnabled)
        name.setText(" ")
        assertFalse(naming.findViewById<Button>(R.id.createChannel).isEnabled)
    }

    /** The toolbar's back on the name screen hands the typed name back to the member picker, whose next create offers it. */
    @Test
    fun aNameTypedBeforeGoingBackIsOfferedOnTheNextCreate() {
        store(CommunityFile.EMPTY.copy(id = "gone", displayName = "Gone", active = true),
            CommunityFile.EMPTY.copy(id = "left", displayName = "Left", active = true))
        val naming = pickAll()
        naming.findViewById<EditText>(R.id.groupNameEditText).setText("Team")
        naming.findViewById<android.view.View>(R.id.back_button).performClick()
        assertTrue(naming.isFinishing)
        shadowOf(picker).receiveResult(naming.intent, shadowOf(naming).resultCode, shadowOf(naming).resultIntent)
        picker.findViewById<android.view.View>(R.id.createButton).performClick()
        assertEquals("Team", shadowOf(picker).nextStartedActivity.getStringExtra("groupName"))
    }

    /** A tap on a picked colleague in the strip of picked ones drops them: the name screen gets the other one only. */
    @Test
    fun aTapOnAPickedColleagueInTheStripDropsThem() {
        store(CommunityFile.EMPTY.copy(id = "gone", displayName = "Gone", active = true),
            CommunityFile.EMPTY.copy(id = "left", displayName = "Left", active = true))
        pickAll()
        val strip = picker.findViewById<RecyclerView>(R.id.selectedContactsRecyclerView)
        net.waitFor { idle(); strip.measure(0, 0); strip.layout(0, 0, 1080, 300); strip.childCount == 2 }
        strip.getChildAt(0).performClick()
        net.waitFor { idle(); strip.measure(0, 0); strip.layout(0, 0, 1080, 300); strip.childCount == 1 }
        picker.findViewById<android.view.View>(R.id.createButton).performClick()
        assertEquals(1, (shadowOf(picker).nextStartedActivity.getSerializableExtra("contacts") as List<*>).size)
    }

    @Test
    fun aMemberTheServerRefusesMakesNoGroup() {
        store(CommunityFile.EMPTY.copy(id = "gone", displayName = "Gone", active = true),
            CommunityFile.EMPTY.copy(id = "left", displayName = "Left", active = true))
        val naming = pickAll()
        val name = naming.findViewById<EditText>(R.id.groupNameEditText)
        name.setText("Team")
        // The keyboard's Done action sends the name as the create button does.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        net.waitFor { net.backend.requests.any { it.method == "POST" && it.path!!.endsWith("/message-channels") } }
        Thread.sleep(200)
        idle()
        assertNull(net.backend.channelNamed("Team"))
        assertFalse(naming.isFinishing)
    }

    /** A colleague picked before the device turns stays picked: create takes them to the name screen. */
    @Test
    fun aColleaguePickedBeforeTheDeviceTurnsStaysPicked() {
        store(CommunityFile.EMPTY.copy(id = "gone", displayName = "Gone", active = true))
        val controller = Robolectric.buildActivity(CreateGroupChannelActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.contactsRecyclerView)
        net.waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount == 1 }
        list.getChildAt(0).performClick()
        val turned = controller.recreate().get()
        idle()
        turned.findViewById<android.view.View>(R.id.createButton).performClick()
        assertEquals(1, (shadowOf(turned).nextStartedActivity.getSerializableExtra("contacts") as List<*>).size)
    }
}
