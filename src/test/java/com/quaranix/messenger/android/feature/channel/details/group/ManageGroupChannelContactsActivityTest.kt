/*
 * Tests the screen for adding members to group c1. The screen is reached through its chat and the
 * details' "Add members" menu item. The backend holds the user and bob as members; grace is a
 * backend user too. The local contacts table holds Grace and "Gone", and "Gone" has no backend
 * user. Tests tap rows in the contact list, confirm, and then read the members from the server or
 * check the details and chat screens. openFromDetails sets the chat and details fields that tests
 * read later.
 */
package com.quaranix.messenger.android.feature.channel.details.group

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.network.NetworkFixture
import app.timeline.tracking.CommunityFile
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.channel.GroupChannelActivity
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The group's add-members screen, opened from the group details: the picked colleagues become the channel's members. */
@RunWith(RobolectricTestRunner::class)
class ManageGroupChannelContactsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The app's graph, cast so the contact DAO and the contact repository can be reached.
     */
    private val graph = app.component as AppComponent2
    private val net = NetworkFixture().apply {
        signIn(app.sharedPrefsStorage)
        signInWithCode()
        useApiContext()
    }
    private val bob = net.backend.addUser("bob", "secret")
    private val grace = net.backend.addUser("grace", "secret")

    init {
        net.backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 1, "updated" to 1L,
            "members" to listOf(mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")),
                mapOf("contact" to mapOf("id" to bob, "displayName" to "Bob")))))
        // The contacts are inserted on Dispatchers.IO and waited for, so they are stored before
        // any test opens the screen.
        runBlocking(Dispatchers.IO) {
            listOf(CommunityFile.EMPTY.copy(id = grace, displayName = "Grace", active = true),
                CommunityFile.EMPTY.copy(id = "gone", displayName = "Gone", active = true))
                .forEach { graph.getContactDao().get().insertContact(it) }
        }
    }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    /**
     * Set only by openFromDetails; a test must open the screen before it reads these fields.
     */
    private lateinit var chat: GroupChannelActivity
    private lateinit var details: ChannelGroupDetailsActivity

    /**
     * Reads the members the server holds now, as a set of contact ids.
     */
    private fun members() = (net.api.getChannel("c1").execute().body()!!.members.orEmpty()).map { it.contact.id }.toSet()

    /** Opens the screen by the details' "Add members" entry, taps [name] in the list and confirms. */
    private fun addFromDetails(name: String): ManageGroupChannelContactsActivity {
        val manage = openFromDetails()
        tapRow(manage, name)
        // The picked colleague shows beside the group's members before the choice is confirmed.
        val picked = manage.findViewById<RecyclerView>(R.id.selectedContactsRecyclerView)
        // Each poll idles the main looper so posted list updates run. Two picked items means bob,
        // already a member, plus the tapped colleague.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); picked.measure(0, 0); picked.layout(0, 0, 1080, 200); picked.adapter!!.itemCount == 2 }
        confirm(manage)
        return manage
    }

    private fun confirm(manage: ManageGroupChannelContactsActivity) {
        val confirm = manage.findViewById<View>(R.id.createButton)
        // The confirm button is clicked only once it is shown.
        net.waitFor { confirm.isShown }
        confirm.performClick()
    }

    /** The list row that shows [name], once it is there. */
    private fun rowOf(manage: ManageGroupChannelContactsActivity, name: String): View {
        val list = manage.findViewById<RecyclerView>(R.id.contactsRecyclerView)
        // Re-measures and re-lays out the list on each call, so rows bound since the last call are
        // found. A row matches when any of its views has the text.
        val row = {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { ArrayList<View>().also { found -> it.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        }
        net.waitFor { row() != null }
        // Looks the row up again after the wait, because the rows can be rebound in between.
        return row()!!
    }

    private fun tapRow(manage: ManageGroupChannelContactsActivity, name: String) = rowOf(manage, name).performClick()

    private fun openFromDetails(): ManageGroupChannelContactsActivity {
        chat = Robolectric.buildActivity(GroupChannelActivity::class.java,
            Intent(app, GroupChannelActivity::class.java).putExtra("channelId", "c1")).setup().get()
        net.waitFor { chat.binding.toolbarTitle.text == "Team" }
        chat.binding.toolbarTitle.performClick()
        details = Robolectric.buildActivity(ChannelGroupDetailsActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        net.waitFor { details.binding.membersCount.text == "Members: 2" }
        // The menu is prepared first so its add-member item can be clicked.
        details.onPrepareOptionsMenu(details.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu)
        shadowOf(details).clickMenuItem(R.id.groupDetailsMenuAddMember)
        return Robolectric.buildActivity(ManageGroupChannelContactsActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
    }

    @Test
    fun aPickedColleagueJoinsTheGroupOnTheServerAndTheDetailsListTheMembersByName() {
        val manage = addFromDetails("Grace")
        net.waitFor { members() == setOf(net.userId, bob, grace) }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); manage.isFinishing }
        // The new member is expected as "grace", not as the locally stored "Grace".
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); details.membersAdapter.currentList!!.map { it.contact.displayName }.toSet() == setOf("Ada", "Bob", "grace") }
    }

    /** The chat under the details names the new member under its title (it fetched its channel only as it opened). */
    @Test
    fun aColleagueAddedIsNamedUnderTheChatsTitle() {
        addFromDetails("Grace")
        // Compared as a set, so the order of the names in the subtitle does not matter.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); chat.binding.toolbar.subtitle.toString().split(", ").toSet() == setOf("Bob", "Grace") }
    }

    @Test
    fun aColleagueTheServerDoesNotKnowChangesNothing() {
        val manage = addFromDetails("Gone")
        // Waits until the members PUT has been sent. The sleep and idle then let its answer be
        // handled before the checks.
        net.waitFor { net.backend.requests.any { it.method == "PUT" && it.path!!.endsWith("/message-channels/c1") } }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(net.userId, bob), members())
        // The screen stays open when the server refuses the change.
        assertFalse(manage.isFinishing)
    }

    /** A member whose profile has more than the group's member entry shows ticked, and a tap on his row takes him out. */
    @Test
    fun aMembersRowShowsTickedAndATapRemovesHimFromTheGroup() {
        net.backend.putProfile(bob, mapOf("jobTitle" to "Designer"))
        // Fetching bob's profile stores it locally, so his row shows "Designer", and the row is
        // found by that text.
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(bob) }
        val manage = openFromDetails()
        val row = rowOf(manage, "Designer")
        assertTrue(row.findViewById<android.widget.CheckBox>(R.id.checkBox).isChecked)
        row.performClick()
        val picked = manage.findViewById<RecyclerView>(R.id.selectedContactsRecyclerView)
        // Unticking bob leaves no picked contacts at all, since the user is not among them.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); picked.adapter!!.itemCount == 0 }
        confirm(manage)
        // After the confirm, only the user remains a member.
        net.waitFor { members() == setOf(net.userId) }
    }
}
