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

    private fun openChat(): GroupChannelActivity = Robolectric.buildActivity(GroupChannelActivity::class.java,
        Intent(app, GroupChannelActivity::class.java).putExtra("channelId", "c1")).setup().get()

    private fun openFrom(chat: GroupChannelActivity): org.robolectric.android.controller.ActivityController<ChannelGroupDetailsActivity> {
        net.waitFor { chat.binding.toolbarTitle.text == "Team" }
        chat.binding.toolbarTitle.performClick()
        return Robolectric.buildActivity(ChannelGroupDetailsActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
    }

    private fun ChannelGroupDetailsActivity.menu() = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu

    @Test
    fun aNewNameIsSavedOnTheServerAndABlankOneCannotBe() {
        val details = open()
        net.waitFor { details.binding.nameInput.text.toString() == "Team" && details.binding.membersCount.text == "Members: 2" }
        val save = details.findViewById<View>(R.id.save_button)

        details.binding.nameInput.setText("   ")
        assertEquals(View.GONE, save.visibility)
        details.binding.nameInput.setText("Team 2")
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()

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
        net.backend.beforeAnswer = { r -> if (r.path.orEmpty().endsWith("/name")) release.await(5, java.util.concurrent.TimeUnit.SECONDS) }
        details.binding.nameInput.setText("Team 2")
        details.findViewById<View>(R.id.save_button).performClick()
        controller.pause().stop().destroy()
        release.countDown()
        net.waitFor { chat.binding.toolbarTitle.text == "Team 2" }
    }

    @Test
    fun theAddMemberEntryTakesTheOtherMembersToTheManageScreen() {
        val details = open()
        net.waitFor { details.binding.membersCount.text == "Members: 2" }
        assertTrue(details.onPrepareOptionsMenu(details.menu()))

        shadowOf(details).clickMenuItem(R.id.groupDetailsMenuAddMember)
        val manage = shadowOf(details).nextStartedActivity
        assertEquals("c1" to "Team", manage.getStringExtra("channelId") to manage.getStringExtra("groupName"))
        assertEquals(listOf("bob"), manage.getParcelableArrayListExtra<ContactResponse>("contacts")!!.map { it.id })
    }

    @Test
    fun theTitleShowsInTheToolbarsTitleViewAlone() {
        val details = open()
        net.waitFor { details.toolbarBinding.toolbarTitle.text == "Chat details" }
        assertEquals(0, details.supportActionBar!!.displayOptions and androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE)
    }

    @Test
    fun aUserNoLongerInTheGroupGetsNoMenu() {
        val details = open()
        net.waitFor { details.binding.membersCount.text == "Members: 2" }
        app.sharedPrefsStorage.setUserId("someone-else")
        assertFalse(details.onPrepareOptionsMenu(details.menu()))
    }

    /** A group the others were removed from counts the user alone as one member. */
    @Test
    fun aGroupOfTheUserAloneCountsOneMember() {
        net.backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 1, "updated" to 1L, "members" to listOf(
            mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")), mapOf("contact" to mapOf("id" to "bob", "displayName" to "Bob"), "isRemoved" to true))))
        val details = open()
        net.waitFor { details.binding.membersCount.text.contains("1") }
        assertEquals("Members: 1", details.binding.membersCount.text.toString())
    }

    @Test
    fun theToolbarsBackArrowClosesTheScreen() {
        val details = open()
        assertTrue(details.toolbarBinding.backButton.isShown)
        details.toolbarBinding.backButton.performClick()
        assertTrue(details.isFinishing)
    }
}
