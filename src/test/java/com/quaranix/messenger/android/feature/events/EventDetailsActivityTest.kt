package com.quaranix.messenger.android.feature.events

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.event.details.ParticipationSheet
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The event screen, filled from the application's graph against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventDetailsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() = net.stop()

    private fun open(idOrSlug: String) = Robolectric.buildActivity(EventDetailsActivity::class.java,
        Intent(app, EventDetailsActivity::class.java).putExtra("eventIdOrSlug", idOrSlug)).setup()

    @Test
    fun anEventTheServerDoesNotKnowShowsTheErrorViewAndTheRetryLoadsItAgain() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        val screen = open("winter")
        val activity = screen.get()
        net.waitFor { activity.binding.eventErrorViewContainer.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.binding.eventSubCollapsingToolbarContent.visibility)
        assertEquals(View.GONE, activity.binding.replyButton.visibility)
        assertEquals(null, activity.viewModel.errorMessage.value)

        // The retry loads again: the event the server now knows shows.
        net.backend.putEvent("winter", "winter", "Winter party", "2099-12-01T18:00:00", "2099-12-01T23:00:00")
        activity.binding.errorRetryButton.performClick()
        net.waitFor { screen.get().binding.eventSubCollapsingToolbarContent.visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.get().binding.eventErrorViewContainer.visibility)
    }

    @Test
    fun aKnownEventShowsItsHeaderItsTabsAndItsTimelineTab() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        val activity = open("e1").get()
        net.waitFor { activity.binding.eventSubCollapsingToolbarContent.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.binding.eventErrorViewContainer.visibility)
        // The cover leaves room on the screen for the tabs and their pages.
        net.waitFor { activity.binding.eventTabLayout.height > 0 && activity.binding.eventViewPager.height > 0 }
        activity.binding.eventViewPager.currentItem = 1
        net.waitFor { activity.supportFragmentManager.fragments.any { it is app.timeline.TimelineFragment } }
    }

    @Test
    fun anAllDayEventsHeaderShowsItsDateAndNoTime() {
        net.backend.putEvent("e1", "fair", "Summer fair", "2099-07-01T00:00:00", "2099-07-01T23:59:00", fullDay = true)
        val activity = open("e1").get()
        net.waitFor { activity.binding.eventSubCollapsingToolbarContent.visibility == View.VISIBLE }
        net.waitFor { activity.binding.dateText.text.isNotEmpty() }
        assertEquals("", activity.binding.timeText.text.toString())
    }

    @Test
    fun theToolbarsBackArrowClosesTheEvent() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        val activity = open("e1").get()
        net.waitFor { activity.binding.eventSubCollapsingToolbarContent.visibility == View.VISIBLE }
        val toolbar = activity.binding.toolbar
        (0 until toolbar.childCount).map(toolbar::getChildAt).single { it is android.widget.ImageButton && it.drawable == toolbar.navigationIcon }.performClick()
        org.junit.Assert.assertTrue(activity.isFinishing)
    }

    /** The info tab (its binding and value providers from the fragment) shows the loaded event's date. */
    @Test
    fun theInfoTabShowsTheEventsDate() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        open("e1")
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Wednesday, 01. Jul").assertExists() }.isSuccess }
        // The tab's own view model loads the event it shows too: by its id, never as events/ with no id.
        val loads = { net.backend.requests.filter { it.method == "GET" && Regex("/api/events/[^/]*").matches(it.path!!) } }
        net.waitFor { loads().size >= 2 }
        assertEquals(listOf("/api/events/e1", "/api/events/e1"), loads().map { it.path })
    }

    /** A public event's info tab shows no "Private event" row (a private one's does: EventInfoScreenTest). */
    @Test
    fun aPublicEventsInfoTabShowsNoPrivateRow() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", isPublic = true)
        open("e1")
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Wednesday, 01. Jul").assertExists() }.isSuccess }
        compose.onNodeWithText("Private event").assertDoesNotExist()
    }

    /** The info tab scrolls down to what is under its first screenful: what the event is about, who hosts it, its admins (with their avatars). */
    @Test
    fun theInfoTabScrollsToTheEventsDescriptionHostAndAdmins() {
        val grace = net.backend.addUser("grace", "secret")
        val cy = net.backend.addUser("cy", "secret")
        for (user in listOf(grace, cy)) net.backend.putProfile(user, mapOf("imageUrls" to mapOf("avatar" to "/api/images/$user-avatar")))
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", admins = setOf(cy),
            description = "Bring a dish", host = grace)
        open("e1")
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("cy").assertExists() }.isSuccess }
        compose.onNodeWithText("Hosted by").assertExists()
        compose.onNodeWithText("grace").assertExists()
        compose.onNodeWithText("cy").performScrollTo().assertIsDisplayed()
        net.waitFor { listOf(grace, cy).all { user -> net.backend.requests.any { it.path == "/api/images/$user-avatar" } } }
    }

    /** A host without an avatar shows their initials in its place. */
    @Test
    fun aHostWithoutAnAvatarShowsTheirInitials() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", host = net.backend.addUser("Grace Hopper", "secret"))
        open("e1")
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("GH").assertExists() }.isSuccess }
    }

    /** An event whose timeline the user may not post to (its participationPermission says so) offers no composer on its timeline tab. */
    @Test
    fun anEventTimelineTheUserMayNotPostToOffersNoComposer() {
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("CREATE_TIMELINE_ITEM"))
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        net.backend.denyEventTimeline("e1", net.userId)
        val activity = open("e1").get()
        net.waitFor { activity.binding.eventTabLayout.tabCount == 2 }
        activity.binding.eventTabLayout.getTabAt(1)!!.select()
        net.waitFor { activity.supportFragmentManager.fragments.filterIsInstance<app.timeline.TimelineFragment>().any { it.viewModel.hasLoaded() } }
        val feed = activity.supportFragmentManager.fragments.filterIsInstance<app.timeline.TimelineFragment>().single()
        assertEquals(false, feed.requireArguments().getBoolean("createTimelineItemPermission"))
        assertEquals(0, feed.binding.timelineFragmentRecyclerView.adapter!!.itemCount)
    }

    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    @Test
    fun theReplySheetOfAnEventAskingForADefiniteAnswerOffersNoMaybe() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", requestDefiniteAnswer = true)
        val activity = open("e1").get()
        // The header shows from the start; the reply button gets its listener once the event is loaded.
        net.waitFor { activity.binding.replyButton.hasOnClickListeners() }
        // The server tells the user's participation permission with the event: the button is offered.
        assertEquals(View.VISIBLE, activity.binding.replyButton.visibility)

        activity.binding.replyButton.performClick()
        net.waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ParticipationSheet>().singleOrNull()?.dialog != null }

        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ParticipationSheet>().single()
        val list = listIn(sheet.dialog!!.window!!.decorView)!!
        assertEquals(listOf("Attending", "Not attending"), (0 until list.adapter.count).map { list.adapter.getItem(it) })

        // A choice is saved through the first commit's SaveEventStatusAction; the screen shows the answered event.
        list.performItemClick(list, 1, 1L)
        net.waitFor { activity.viewModel.errorMessage.value?.status == com.quaranix.messenger.android.io.model.EventStatus.NOT_ATTENDING }
    }

    /** An event whose seats are all taken by others tells the user so, and its reply button takes no answer. */
    @Test
    fun aFullEventShowsAllSeatsTakenAndTakesNoAnswer() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", participantsLimit = 1)
        net.backend.addUser("bob", "pw")
        assertEquals(204, net.callAs("bob", "PUT", "events/e1/status", """{"status":"ATTENDING"}"""))
        val activity = open("e1").get()
        net.waitFor { activity.binding.replyButton.hasOnClickListeners() }
        assertEquals("All seats taken", activity.binding.replyButton.text.toString())
        assertEquals(false, activity.binding.replyButton.isEnabled)
    }

    /** A reply as attending counts the user among the participants the info tab shows under its label. */
    @Test
    fun anAttendingReplyShowsInTheInfoTabsParticipants() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", showParticipants = true)
        val activity = open("e1").get()
        net.waitFor { activity.binding.replyButton.hasOnClickListeners() }
        activity.binding.replyButton.performClick()
        net.waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ParticipationSheet>().singleOrNull()?.dialog != null }
        val list = listIn(activity.supportFragmentManager.fragments.filterIsInstance<ParticipationSheet>().single().dialog!!.window!!.decorView)!!
        list.performItemClick(list, 0, 0L)

        net.waitFor { net.backend.eventStatusOf("e1", net.userId) == "ATTENDING" }
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("1 joining").assertExists() }.isSuccess }
        compose.onNodeWithText("Participants").assertExists()
    }

    /** An answer given from the timeline tab leaves the user on that tab (the answered event fills the tabs again). */
    @Test
    fun anAnswerGivenOnTheTimelineTabKeepsThatTabShown() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        val activity = open("e1").get()
        net.waitFor { activity.binding.replyButton.hasOnClickListeners() && activity.binding.eventTabLayout.tabCount == 2 }
        activity.binding.eventTabLayout.getTabAt(1)!!.select()
        activity.binding.replyButton.performClick()
        net.waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ParticipationSheet>().singleOrNull()?.dialog != null }
        val list = listIn(activity.supportFragmentManager.fragments.filterIsInstance<ParticipationSheet>().single().dialog!!.window!!.decorView)!!
        list.performItemClick(list, 0, 0L)

        net.waitFor { activity.binding.replyButton.text.toString() == "Attending" }
        assertEquals(1, activity.binding.eventViewPager.currentItem)
        assertEquals(1, activity.binding.eventTabLayout.selectedTabPosition)
    }

    /** The screen's saved state (its info tab's and reply sheet's event arguments) goes through a Parcel when the user leaves the app, as Android stores it. */
    @Test
    fun leavingTheScreenWithTheReplySheetOpenStoresItsState() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        val screen = open("e1")
        net.waitFor { screen.get().supportFragmentManager.fragments.any { it is app.event.details.EventInfoFragment } && screen.get().binding.replyButton.hasOnClickListeners() }
        screen.get().binding.replyButton.performClick()
        net.waitFor { screen.get().supportFragmentManager.fragments.any { it is ParticipationSheet } }
        val state = android.os.Bundle().also { screen.pause().stop().saveInstanceState(it) }
        android.os.Parcel.obtain().apply { writeBundle(state) }.recycle()
    }

    /** Turned with the reply sheet open, the re-created sheet still offers the answers. */
    @Test
    fun theReplySheetStillOffersTheAnswersAfterTheDeviceTurns() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        val screen = open("e1")
        net.waitFor { screen.get().binding.replyButton.hasOnClickListeners() }
        screen.get().binding.replyButton.performClick()
        net.waitFor { screen.get().supportFragmentManager.fragments.any { it is ParticipationSheet } }
        val sheet = screen.recreate().get().supportFragmentManager.fragments.filterIsInstance<ParticipationSheet>().single()
        net.waitFor { sheet.dialog != null }
        assertEquals(3, listIn(sheet.dialog!!.window!!.decorView)?.adapter?.count)
    }

    /** A web address in the event's location is a link: a tap opens it. */
    @Test
    fun aLinkInTheLocationOpensIt() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", place = "Online: https://meet.test/room4")
        val activity = open("e1").get()
        fun texts(v: View): List<TextView> = if (v is TextView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        var location: TextView? = null
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); location = texts(activity.window.decorView).firstOrNull { it.text.contains("meet.test") }; location != null }

        (location!!.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(location!!)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://meet.test/room4", opened.dataString)
    }
}
