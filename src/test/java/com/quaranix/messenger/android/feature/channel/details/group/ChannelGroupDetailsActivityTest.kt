/*
 * Tests the group details screen, each time reached as a user reaches it. A GroupChannelActivity
 * for c1 is built, its toolbar title is tapped once it shows "Team", and the activity that tap
 * starts is built. The fixture signs in against the app's own prefs and puts group c1, with the
 * user Ada and Bob, on the fake backend. Tests then drive the screen's views and check the
 * backend, the app's database or the intents the screen starts. Each test ends by stopping the
 * fixture and Koin.
 */
package com.quaranix.messenger.android.feature.channel.details.group

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.channel.GroupChannelActivity
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.winside.engage.android.R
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

/** The group's details, opened from its chat's title: the name, the members, renaming and the add-member menu. */
@RunWith(RobolectricTestRunner::class)
class ChannelGroupDetailsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply {
        signIn(app.sharedPrefsStorage)
        signInWithCode()
        useApiContext()
        // Two members, so tests wait for "Members: 2" as the sign that the details loaded.
        backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 1, "updated" to 1L,
            "members" to listOf(mapOf("contact" to mapOf("id" to userId, "displayName" to "Ada")),
                mapOf("contact" to mapOf("id" to "bob", "displayName" to "Bob")))))
    }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    private fun open(): ChannelGroupDetailsActivity = openFrom(openChat()).get()

    /**
     * Opens the chat straight from an intent carrying channelId, without going through the chats
     * tab.
     */
    private fun openChat(): GroupChannelActivity = Robolectric.buildActivity(GroupChannelActivity::class.java,
        Intent(app, GroupChannelActivity::class.java).putExtra("channelId", "c1")).setup().get()

    /**
     * Returns the controller rather than the activity, so a test can drive the details' lifecycle
     * itself.
     */
    private fun openFrom(chat: GroupChannelActivity): org.robolectric.android.controller.ActivityController<ChannelGroupDetailsActivity> {
        // The title is tapped only once the group's name has loaded.
        net.waitFor { chat.binding.toolbarTitle.text == "Team" }
        chat.binding.toolbarTitle.performClick()
        // The intent the title tap started is what the details activity is built from.
        return Robolectric.buildActivity(ChannelGroupDetailsActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
    }

    private fun ChannelGroupDetailsActivity.menu() = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu

    @Test
    fun aNewNameIsSavedOnTheServerAndABlankOneCannotBe() {
        val details = open()
        // Waits for the name and the count before editing, so the typed text is not overwritten by
        // the load.
        net.waitFor { details.binding.nameInput.text.toString() == "Team" && details.binding.membersCount.text == "Members: 2" }
        val save = details.findViewById<View>(R.id.save_button)

        // A name of spaces only counts as blank, so the save button is hidden.
        details.binding.nameInput.setText("   ")
        assertEquals(View.GONE, save.visibility)
        details.binding.nameInput.setText("Team 2")
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()

        // Saving finishes the screen at once, before the server has answered, which is why the new
        // name is polled for on the server.
        assertTrue(details.isFinishing)
        net.waitFor { net.api.getChannel("c1").execute().body()!!.name == "Team 2" }
    }

    /** Saving closes the screen at once; a rename the server answers only after the screen is gone still renames the chat. */
    @Test
    fun aNameTheServerTakesAfterTheScreenIsGoneRenamesTheChat() {
        val chat = openChat()
        val controller = openFrom(chat)
        val details = controller.get()
        net.waitFor { details.binding.nameInput.text.toString() == "Team" }
        val release = java.util.concurrent.CountDownLatch(1)
        // Holds the backend's answer to the rename request, whose path ends in "/name", for up to
        // five seconds so it arrives only after the details are destroyed.
        net.backend.beforeAnswer = { r -> if (r.path.orEmpty().endsWith("/name")) release.await(5, java.util.concurrent.TimeUnit.SECONDS) }
        details.binding.nameInput.setText("Team 2")
        details.findViewById<View>(R.id.save_button).performClick()
        // The details are torn down before the answer is released.
        controller.pause().stop().destroy()
        release.countDown()
        // The chat still opened under the details shows the new title, so the late answer reaches
        // it.
        net.waitFor { chat.binding.toolbarTitle.text == "Team 2" }
    }

    @Test
    fun theAddMemberEntryTakesTheOtherMembersToTheManageScreen() {
        val details = open()
        net.waitFor { details.binding.membersCount.text == "Members: 2" }
        // The menu must be prepared and shown before one of its items can be clicked.
        assertTrue(details.onPrepareOptionsMenu(details.menu()))

        shadowOf(details).clickMenuItem(R.id.groupDetailsMenuAddMember)
        val manage = shadowOf(details).nextStartedActivity
        assertEquals("c1" to "Team", manage.getStringExtra("channelId") to manage.getStringExtra("groupName"))
        // Only the other members are passed on: the user is left out and just bob remains.
        assertEquals(listOf("bob"), manage.getParcelableArrayListExtra<ContactResponse>("contacts")!!.map { it.id })
    }

    @Test
    fun theTitleShowsInTheToolbarsTitleViewAlone() {
        val details = open()
        net.waitFor { details.toolbarBinding.toolbarTitle.text == "Chat details" }
        // The toolbar's own title display is switched off, leaving "Chat details" in the custom
        // title view alone.
        assertEquals(0, details.supportActionBar!!.displayOptions and androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE)
    }

    @Test
    fun aUserNoLongerInTheGroupGetsNoMenu() {
        val details = open()
        net.waitFor { details.binding.membersCount.text == "Members: 2" }
        // With another user id stored, the user is no longer among the loaded members and the menu
        // is refused.
        app.sharedPrefsStorage.setUserId("someone-else")
        assertFalse(details.onPrepareOptionsMenu(details.menu()))
    }

    /** A group the others were removed from counts the user alone as one member. */
    @Test
    fun aGroupOfTheUserAloneCountsOneMember() {
        // Replaces c1 on the backend before the screen opens, with bob marked removed.
        net.backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 1, "updated" to 1L, "members" to listOf(
            mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")), mapOf("contact" to mapOf("id" to "bob", "displayName" to "Bob"), "isRemoved" to true))))
        val details = open()
        // Waits for any "1", then asserts the exact text, so a wrong wording fails the assert
        // instead of timing out.
        net.waitFor { details.binding.membersCount.text.contains("1") }
        assertEquals("Members: 1", details.binding.membersCount.text.toString())
    }

    /** Confirmed, Leave takes the user out of the group on the server (Bea stays in it) and Delete deletes it for all; either way the stored chat is marked deleted and closes with its details. */
    @Test
    fun aConfirmedLeaveOrDeleteTakesTheGroupOffTheServerAndClosesItsChat() {
        // Bea is a real backend user, so requests can be sent as her below.
        val bea = net.backend.addUser("bea", "pw")
        // The database the app itself uses, where the screen marks the chat deleted.
        val db = (app.component as app.di2.AppComponent2).coyoDatabase.get() as com.quaranix.messenger.android.io.persistence.CoyoDatabase
        // The first pass, on c1, leaves the group; the second, on c2, deletes it.
        for ((id, leave) in listOf("c1" to true, "c2" to false)) {
            net.backend.putChannel(mapOf("id" to id, "type" to "GROUP", "name" to "Team", "updatedId" to 1, "updated" to 1L,
                "members" to listOf(net.userId, bea).map { mapOf("contact" to mapOf("id" to it, "displayName" to it)) }))
            val chat = Robolectric.buildActivity(GroupChannelActivity::class.java, Intent(app, GroupChannelActivity::class.java).putExtra("channelId", id)).setup().get()
            val details = openFrom(chat).get()
            net.waitFor { details.binding.membersCount.text == "Members: 2" }
            (if (leave) details.binding.leaveButton else details.binding.deleteButton).performClick()
            // Runs the main looper so the confirmation dialog is shown before its button is looked
            // up.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            net.waitFor { details.isFinishing && chat.isFinishing }
            var deleted = 0
            // The query runs on a separate thread that is joined, because Room refuses queries on
            // the main thread of a database not built to allow them.
            kotlin.concurrent.thread { deleted = db.query("SELECT count(*) FROM channel WHERE deleted = 1 AND id = '$id'", null).use { it.moveToFirst(); it.getInt(0) } }.join()
            assertEquals(1, deleted)
            // Either way, the user can no longer fetch the group.
            assertEquals(404, net.api.getChannel(id).execute().code())
            // Bea can still mute a group that was only left (200), but not one that was deleted
            // (404).
            assertEquals(if (leave) 200 else 404, net.callAs("bea", "PUT", "message-channels/$id/muted", """{"muted":true}"""))
        }
    }

    @Test
    fun theToolbarsBackArrowClosesTheScreen() {
        val details = open()
        // Checks that the back button is actually shown, not just present in the layout.
        assertTrue(details.toolbarBinding.backButton.isShown)
        details.toolbarBinding.backButton.performClick()
        assertTrue(details.isFinishing)
    }
}
