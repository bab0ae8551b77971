/*
 * Robolectric tests drive the home activity's chats tab against a NetworkFixture backend. Each
 * test seeds channels through net.backend, opens HomeActivity and switches its bottom navigation
 * to the chats tab. It then polls with net.waitFor until the list reaches the state it asserts.
 * The fixture is built with each test instance, with the user signed in and a messaging permission
 * stored, and stop tears it and Koin down afterwards. Helpers lay the RecyclerView out at a fixed
 * size so rows exist, bind the websocket service for tests that push messages through a
 * StompBroker, and select channel c1 to run a selection-menu action.
 */
package app.channellist

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.callbacks2.TabSelection
import app.channel.ChannelMenuAction
import com.quaranix.messenger.android.feature.channel.SingleChannelActivity
import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.winside.engage.android.R
import app.di2.AppComponent2
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import timber.log.Timber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chats tab of the home screen: the stored channels as rows, the empty state without any, a tap opens the chat. */
@RunWith(RobolectricTestRunner::class)
class ChannelsFragmentTest {
    /**
     * Cast to CoyoApplication so the tests reach its sharedPrefsStorage and its component.
     */
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * This runs as the test instance is built, before any activity starts. Every HomeActivity a
     * test builds then finds a signed-in user whose global_permissions set holds USE_MESSAGING.
     */
    private val net = NetworkFixture().apply {
        signIn(app.sharedPrefsStorage)
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("USE_MESSAGING"))
    }


    @After
    fun stop() {
        // Stops the fixture. stopKoin then clears the global Koin context so it does not carry
        // into the next test.
        net.stop()
        stopKoin()
    }

    /**
     * The main looper is idled after the tab switch so the fragment change has run before
     * activeFragment is cast. If another fragment were active, the cast would throw.
     */
    private fun openChats(): ChannelsFragment {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.bottomNavigation.selectedItemId = TabSelection.CHANNELS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        return home.activeFragment as ChannelsFragment
    }

    /** The app's websocket service, bound as the app binds it. */
    private fun socketService() = Robolectric.buildService(com.quaranix.messenger.android.io.network.WebSocketService::class.java).create().get().also {
        // Registers the created service's binder with the shadow application, so a bindService
        // call for this component connects to this instance. onBind gets a null intent.
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, it.javaClass), it.onBind(null))
    }

    /**
     * Without a measure and layout the RecyclerView creates no child views, so childCount would
     * stay 0. The 1080x1920 layout makes room for every row these tests seed through it.
     */
    private fun ChannelsFragment.list() = requireView().findViewById<RecyclerView>(R.id.channels_fragment_recycler_view)
        .apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    /**
     * Seeds one GROUP channel, id c1 and name Team, with the signed-in user and bob as members.
     * Tests find it by id, by name and as the only row.
     */
    private fun putChannel() = net.backend.putChannel(mapOf("id" to "c1", "type" to "GROUP", "name" to "Team", "updatedId" to 1,
        "updated" to 1L, "members" to listOf(mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")),
            mapOf("contact" to mapOf("id" to "bob", "displayName" to "Bob")))))

    @Test
    fun theChatsTabWithAChatNeverDrawsTheEmptyState() {
        putChannel()
        // The activity starts on its default tab, so the chat can be stored before the chats tab
        // is ever shown.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The start's sync stores the chat first: the tab opens with it stored (before that, no chats is the empty state).
        val db = (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase
        // The count query runs on its own thread, and n is read only after join. The loop polls
        // until the start's sync has stored exactly the one channel.
        net.waitFor { var n = 0; kotlin.concurrent.thread { n = db.query("SELECT count(*) FROM channel", null).use { it.moveToFirst(); it.getInt(0) } }.join(); n == 1 }
        val drawn = CopyOnWriteArrayList<Int>()
        // Records the empty state's visibility at every pre-draw while the chats fragment has a
        // view. This catches a single frame that showed it, not just the final state. Returning
        // true lets each draw proceed.
        home.window.decorView.viewTreeObserver.addOnPreDrawListener {
            (home.activeFragment as? ChannelsFragment)?.view?.let { drawn += it.findViewById<View>(R.id.layout_empty_state).visibility }; true
        }
        home.binding.bottomNavigation.selectedItemId = TabSelection.CHANNELS.menuId
        net.waitFor { (home.activeFragment as? ChannelsFragment)?.list()?.childCount == 1 }
        // The recorded list of visibilities is the failure message, so a failing run shows which
        // frames had VISIBLE.
        assertFalse(drawn.toString(), View.VISIBLE in drawn)
    }

    @Test
    fun aStoredChannelIsARowAndATapOpensItsChat() {
        putChannel()
        val chats = openChats()
        net.waitFor { chats.list().childCount == 1 }
        val row = chats.list().getChildAt(0)
        assertEquals("Team", row.findViewById<TextView>(R.id.channel_name).text.toString())
        // A chat without messages shows no time (not the date of epoch 0).
        assertEquals("", row.findViewById<TextView>(R.id.message_time).text.toString())
        assertEquals(View.GONE, chats.requireView().findViewById<View>(R.id.layout_empty_state).visibility)

        row.performClick()
        // nextStartedActivity is the intent the row's click started. Comparing class and channelId
        // as one pair checks both in a single assertion; for this GROUP channel the test expects
        // GroupChannelActivity.
        val chat = shadowOf(chats.requireActivity()).nextStartedActivity
        assertEquals(com.quaranix.messenger.android.feature.channel.GroupChannelActivity::class.java.name to "c1",
            chat.component!!.className to chat.getStringExtra("channelId"))
    }

    @Test
    fun theStartChatLineOpensTheColleaguePicker() {
        // No channel is seeded; the start-chat text lives in the home's toolbar, not in the
        // fragment.
        val chats = openChats()
        (chats.requireActivity() as HomeActivity).toolbarBinding.textViewStartChatChannelList.performClick()
        assertEquals(com.quaranix.messenger.android.feature.createchannel.single.CreateChannelActivity::class.java.name,
            shadowOf(chats.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSelectedChannelOffersMuteAndPin() {
        putChannel()
        val chats = openChats()
        net.waitFor { chats.list().childCount == 1 }
        // The tracker is keyed by channel id, so selecting "c1" selects the seeded row without a
        // touch.
        chats.channelAdapter.selectionTracker!!.select("c1")
        shadowOf(Looper.getMainLooper()).idle()
        // dialogHelper exists only while a selection is active. A channel that is neither muted
        // nor pinned offers Mute and Pin, not Unmute or Unpin.
        val menu = chats.dialogHelper!!.menu
        assertEquals(listOf(true, true, false, false), listOf(R.id.channelActionMute, R.id.channelActionPin,
            R.id.channelActionUnmute, R.id.channelActionUnpin).map { menu.findItem(it).isVisible })
        // handleBackPressed returns true when back was used to end the selection, after which
        // dialogHelper is null again.
        assertTrue(chats.handleBackPressed())
        assertEquals(null, chats.dialogHelper)
    }

    /** A tap on the chats tab while it shows scrolls its list back to the top. */
    @Test
    fun theChatsTabPickedAgainScrollsToTheTop() {
        (1..20).forEach { n -> net.backend.putChannel(mapOf("id" to "c$n", "type" to "GROUP", "name" to "Team $n", "updatedId" to 1, "updated" to n.toLong(),
            "members" to listOf(mapOf("contact" to mapOf("id" to net.userId)), mapOf("contact" to mapOf("id" to "bob"))))) }
        val chats = openChats()
        // Twenty channels with updated 1 to 20 give a list much longer than the 400px viewport
        // used below.
        net.waitFor { chats.channelAdapter.itemCount == 20 && chats.list().childCount > 0 }
        // A short screen, where the list's end lies below its top rows.
        val list = chats.requireView().findViewById<RecyclerView>(R.id.channels_fragment_recycler_view)
        // Each call lays the list out at exactly 1080x400 and returns the first visible adapter
        // position. Positions only change after such a layout pass.
        val first = { list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 400); (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition() }
        first()
        // scrollToPosition takes effect at the next layout, so the wait below relays the list
        // until the first visible row is past 0.
        list.scrollToPosition(19)
        net.waitFor { first() > 0 }
        (chats.requireActivity() as HomeActivity).binding.bottomNavigation.selectedItemId = TabSelection.CHANNELS.menuId
        net.waitFor { first() == 0 }
    }

    /** A long press on a chat's row selects it (the selection's menu shows) without opening it; a tap on it then unselects it. */
    @Test
    fun aLongPressSelectsAChatAndATapUnselectsIt() {
        putChannel()
        val chats = openChats()
        net.waitFor { chats.list().childCount == 1 }
        val row = chats.list().getChildAt(0)
        // Builds a MotionEvent at the row's center in list coordinates, dispatches it to the list,
        // then recycles it. Each event is used only once.
        fun touch(action: Int, at: Long) = android.view.MotionEvent.obtain(at, at, action, row.width / 2f, row.top + row.height / 2f, 0)
            .also { chats.list().dispatchTouchEvent(it); it.recycle() }
        val down = android.os.SystemClock.uptimeMillis()
        touch(android.view.MotionEvent.ACTION_DOWN, down)
        // Idling a full second while the finger is down runs the delayed long-press callback
        // before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1_000))
        touch(android.view.MotionEvent.ACTION_UP, android.os.SystemClock.uptimeMillis())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("c1"), chats.channelAdapter.selectionTracker!!.selection.toList())
        assertTrue(chats.dialogHelper!!.menu.findItem(R.id.channelActionMute).isVisible)
        // Drains every started intent; generateSequence stops at the first null. No intent may
        // target the group chat's activity.
        val started = generateSequence { shadowOf(chats.requireActivity()).nextStartedActivity }.toList()
        assertTrue(started.toString(), started.none { it.component?.className == com.quaranix.messenger.android.feature.channel.GroupChannelActivity::class.java.name })
        val tap = android.os.SystemClock.uptimeMillis()
        touch(android.view.MotionEvent.ACTION_DOWN, tap)
        // Down and up 50ms apart make a tap. With a selection active, the tap unselects the row
        // instead of opening the chat.
        touch(android.view.MotionEvent.ACTION_UP, tap + 50)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(chats.channelAdapter.selectionTracker!!.hasSelection())
        assertEquals(null, chats.dialogHelper)
    }

    /** While chats are selected the home screen's tabs are locked (its bar hidden); back ends the selection first and brings them back. */
    @Test
    fun aChatSelectionLocksTheHomeTabsUntilBackEndsIt() {
        putChannel()
        val chats = openChats()
        val home = chats.requireActivity() as HomeActivity
        net.waitFor { chats.list().childCount == 1 }
        chats.channelAdapter.selectionTracker!!.select("c1")
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = home.binding.bottomNavigation
        // While c1 is selected the bottom bar is GONE and its items are disabled; FEEDS stands for
        // the other tabs.
        assertEquals(View.GONE, tabs.visibility)
        assertFalse(tabs.menu.findItem(TabSelection.FEEDS.menuId).isEnabled)

        // The deprecated activity call goes through the same back handling as the system back key,
        // hence the suppression.
        @Suppress("DEPRECATION") home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, chats.dialogHelper)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertTrue(tabs.menu.findItem(TabSelection.FEEDS.menuId).isEnabled)
        // The first back only ends the selection, so the home activity stays open.
        assertFalse(home.isFinishing)
    }

    /** Scrolled through, a one-to-one chat's row reused from a group's row still shows the partner's initials. */
    @Test
    fun aReusedRowOfAOneToOneChatShowsThePartnersInitials() {
        putChannel()
        // Eight SINGLE channels have no name field, each with one partner carrying display
        // initials. With c1 that makes nine rows.
        for (i in 1..8) net.backend.putChannel(mapOf("id" to "s$i", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(
            mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")), mapOf("contact" to mapOf("id" to "u$i", "displayName" to "Bea $i", "displayNameInitials" to "B$i")))))
        val chats = openChats()
        net.waitFor { chats.channelAdapter.itemCount == 9 }
        val list = chats.requireView().findViewById<RecyclerView>(R.id.channels_fragment_recycler_view)
        val exact = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Nine rounds scroll 72px each, 648px in all, through a 200px viewport. Rows leave the top
        // and are rebound for rows entering below, which can mix group and single rows.
        repeat(9) {
            list.measure(exact(1080), exact(200)); list.layout(0, 0, 1080, 200)
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                // A row whose name starts with "Bea" belongs to a one-to-one chat, named here
                // after its partner's display name.
                if (row.findViewById<TextView>(R.id.channel_name).text.startsWith("Bea"))
                    assertEquals(View.VISIBLE, row.findViewById<View>(R.id.avatar_initials).visibility)
            }
            // scrollBy moves rows at once; the next round's measure and layout bind the rows that
            // came into view.
            list.scrollBy(0, 72)
        }
    }

    /** Scrolled down the chats, the user goes to a chat and back: the list, read again on the return, stays where it was. */
    @Test
    fun aScrolledListKeepsItsPlaceWhenTheUserComesBack() {
        // Twelve one-member groups; updated 1 to 12 differs per channel.
        for (i in 1..12) net.backend.putChannel(mapOf("id" to "g$i", "type" to "GROUP", "name" to "Team $i", "updatedId" to 1,
            "updated" to i.toLong(), "members" to listOf(mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")))))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().binding.bottomNavigation.selectedItemId = TabSelection.CHANNELS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val chats = home.get().activeFragment as ChannelsFragment
        net.waitFor { chats.channelAdapter.itemCount == 12 }
        val list = chats.requireView().findViewById<RecyclerView>(R.id.channels_fragment_recycler_view)
        val exact = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        val lay = { list.measure(exact(1080), exact(300)); list.layout(0, 0, 1080, 300) }
        // A 600px scroll through the 300px viewport, then a fresh layout, so the first visible
        // position below is past 0.
        lay(); list.scrollBy(0, 600); lay()
        val top = { (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition() }
        // Keeps the first visible position and the current list instance, so the reload can be
        // detected by identity.
        val before = top() to chats.channelAdapter.currentList
        assertTrue(before.first > 0)
        // Walks the activity through leaving and returning as it would when another screen covers
        // it and is closed.
        home.pause().stop().start().resume()
        // The reload is finished when the adapter holds a different list instance that is also the
        // one the view model's mediator holds now.
        net.waitFor { chats.channelAdapter.currentList.let { it !== before.second && it === chats.viewModel.pagedListMediator.value } }
        lay()
        assertEquals(before.first, top())
    }

    @Test
    fun withoutChannelsTheEmptyStateShows() {
        val chats = openChats()
        // No channel is seeded, so after loading the empty state shows and the adapter has no
        // items.
        net.waitFor { chats.requireView().findViewById<View>(R.id.layout_empty_state).visibility == View.VISIBLE }
        assertTrue(chats.channelAdapter.itemCount == 0)
    }
    /**
     * Waits for c1's row, selects it, and idles so the selection menu exists. It then runs the
     * given action as if its item were tapped. The caller must have seeded c1.
     */
    private fun ChannelsFragment.selectC1AndTap(action: Int) {
        net.waitFor { list().childCount == 1 }
        channelAdapter.selectionTracker!!.select("c1")
        shadowOf(Looper.getMainLooper()).idle()
        dialogHelper!!.menu.performIdentifierAction(action, 0)
    }

    @Test
    fun mutingASelectedChannelLogsTheChange() {
        val logged = CopyOnWriteArrayList<String>()
        // Collects every logged message from any thread. Timber's planted trees are shared across
        // the process, so the tree is uprooted in finally even when the wait fails.
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        }
        Timber.plant(tree)
        try {
            putChannel()
            openChats().selectC1AndTap(R.id.channelActionMute)
            net.waitFor { "Channel c1 muted or unmuted" in logged }
        } finally {
            Timber.uproot(tree)
        }
    }

    /** A muted chat shows the muted mark; selected again it offers Unmute, which unmutes it on the server and takes the mark away. */
    @Test
    fun aMutedChannelSelectedAgainIsUnmuted() {
        putChannel()
        val chats = openChats()
        // Returns null when the list has no first row yet, so waits on it simply retry.
        val mark = { chats.list().getChildAt(0)?.findViewById<View>(R.id.muted_icon)?.visibility }
        chats.selectC1AndTap(R.id.channelActionMute)
        net.waitFor { mark() == View.VISIBLE }
        chats.channelAdapter.selectionTracker!!.select("c1")
        shadowOf(Looper.getMainLooper()).idle()
        // Once muted, the menu offers Unmute and no longer Mute.
        assertEquals(listOf(false, true), listOf(R.id.channelActionMute, R.id.channelActionUnmute).map { chats.dialogHelper!!.menu.findItem(it).isVisible })
        chats.dialogHelper!!.menu.performIdentifierAction(R.id.channelActionUnmute, 0)
        net.waitFor { mark() == View.GONE }
        // Reads the backend's copy of the Team channel and the signed-in user's membership. A
        // missing isMuted key would be null and fail the false check.
        assertEquals(false, (net.backend.channelNamed("Team")!!["members"] as List<*>).map { it as Map<*, *> }
            .single { (it["contact"] as Map<*, *>)["id"] == net.userId }["isMuted"])
    }

    @Test
    fun pinningASelectedChannelShowsThePinOnItsRow() {
        putChannel()
        val chats = openChats()
        chats.selectC1AndTap(R.id.channelActionPin)
        net.waitFor { chats.list().getChildAt(0)?.findViewById<View>(R.id.pinned_icon)?.visibility == View.VISIBLE }
    }

    @Test
    fun aPullReloadsTheListAndEndsTheRefreshIndicator() {
        putChannel()
        val chats = openChats()
        net.waitFor { chats.list().childCount == 1 }
        val swipe = chats.requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // A pull shows the indicator and tells the layout's listener.
        swipe.isRefreshing = true
        // Setting isRefreshing alone does not call the layout's listener. The private listener is
        // fetched by reflection and called as a pull would.
        org.robolectric.util.ReflectionHelpers.getField<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        // The listener's reload must turn the indicator off and leave the row in place.
        net.waitFor { !swipe.isRefreshing && chats.list().childCount == 1 }
    }

    @Test
    fun unpinningASelectedChannelDeletesItsPin() {
        putChannel()
        val db = (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase
        // Counts channel_pin rows on a separate thread, returning the count after join.
        val pins = { var n = 0; kotlin.concurrent.thread { n = db.query("SELECT count(*) FROM channel_pin", null).use { it.moveToFirst(); it.getInt(0) } }.join(); n }
        // The pin row is written straight into the database, so the channel starts pinned without
        // a server call.
        kotlin.concurrent.thread { db.openHelper.writableDatabase.execSQL("INSERT INTO channel_pin (channelId, pinned) VALUES ('c1', 5)") }.join()
        assertEquals(1, pins())
        openChats().selectC1AndTap(R.id.channelActionUnpin)
        net.waitFor { pins() == 0 }
    }

    /** A search that matches no chat says so; the search item, closed again, lists every chat again. */
    @Test
    fun aSearchThatMatchesNoChatSaysSo() {
        putChannel()
        val chats = openChats()
        net.waitFor { chats.list().childCount == 1 }
        val item = (chats.requireActivity() as HomeActivity).toolbarBinding.toolbar.menu.findItem(R.id.menuChannelListSearch)
        // The search view exists only once the toolbar item is expanded.
        item.expandActionView()
        (item.actionView as androidx.appcompat.widget.SearchView).setQuery("zz", false)
        val empty = chats.requireView().findViewById<View>(R.id.layout_empty_state)
        // With no match the empty state replaces the list, which goes GONE, not just empty.
        net.waitFor { empty.visibility == View.VISIBLE && chats.list().visibility == View.GONE }
        val text = chats.requireView().findViewById<TextView>(R.id.text_view_empty_state_text)
        net.waitFor { text.text.toString() == "No chats found" }
        // Translations loaded while the search shows keep its text (the home loads them as it opens).
        net.backend.putTranslation("en", "state_channel_list_nothing_found", "Nothing matches")
        (chats.requireActivity() as HomeActivity).viewModel.translationsProvider.load(chats.resources) {}
        net.waitFor { text.text.toString() == "Nothing matches" }
        item.collapseActionView()
        // Collapsing clears the search, so the list shows again with its one row.
        net.waitFor { empty.visibility != View.VISIBLE && chats.list().visibility == View.VISIBLE && chats.list().childCount == 1 }
    }

    /** A one-to-one chat archived on its details (opened from the chat's menu) leaves the chats tab and closes. */
    @Test
    fun aChatArchivedOnItsDetailsLeavesTheList() {
        net.backend.putChannel(mapOf("id" to "s1", "type" to "SINGLE", "updatedId" to 1, "updated" to 1L, "members" to listOf(
            mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")), mapOf("contact" to mapOf("id" to "bea", "displayName" to "Bea")))))
        val chats = openChats()
        net.waitFor { chats.list().childCount == 1 }
        chats.list().getChildAt(0).performClick()
        // Builds the chat activity from the intent the row's click started, so it gets the same
        // extras.
        val chat = Robolectric.buildActivity(SingleChannelActivity::class.java, shadowOf(chats.requireActivity()).nextStartedActivity).setup().get()
        shadowOf(chat).clickMenuItem(ChannelMenuAction.idOf(ChannelMenuAction.CHAT_DETAILS))
        // The details screen is built the same way from the chat's started intent; archive is
        // tapped there.
        Robolectric.buildActivity(ChannelSingleDetailsActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
            .findViewById<View>(R.id.archive).performClick()
        // All three must hold together: the backend lists s1 as archived for the user, the chats
        // tab is empty, and the chat activity is finishing.
        net.waitFor { net.backend.archivedChannels[net.userId].orEmpty().contains("s1") &&
            chats.requireView().findViewById<View>(R.id.layout_empty_state).visibility == View.VISIBLE && chat.isFinishing }
    }

    /** A text the user sends in a chat becomes its row's preview, with a time, and puts the chat on top. */
    @Test
    fun aSentTextBecomesTheRowsPreviewAndPutsTheChatOnTop() {
        // s1 (Bea, updated 1) and s2 (Cid, updated 5) are both one-to-one chats.
        for ((id, name, updated) in listOf(Triple("s1", "Bea", 1L), Triple("s2", "Cid", 5L))) net.backend.putChannel(mapOf("id" to id, "type" to "SINGLE",
            "updatedId" to updated, "updated" to updated, "members" to listOf(mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")),
                mapOf("contact" to mapOf("id" to name.lowercase(), "displayName" to name)))))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().binding.bottomNavigation.selectedItemId = TabSelection.CHANNELS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val chats = home.get().activeFragment as ChannelsFragment
        net.waitFor { chats.list().childCount == 2 }
        // Row 1 is s1, below s2 with its later update, so the sent message below lands in s1.
        chats.list().getChildAt(1).performClick()
        // Pauses and stops the home as the chat screen covers it.
        home.pause().stop()
        val chat = Robolectric.buildActivity(SingleChannelActivity::class.java, shadowOf(home.get()).nextStartedActivity).setup()
        // Sending waits until the chat's contacts have loaded.
        net.waitFor { chat.get().viewModel.contacts.value != null }
        chat.get().binding.chatBox.binding.messageInput.setText("hi there")
        chat.get().binding.chatBox.binding.sendButton.performClick()
        // The backend holds the message once s1's list has one entry.
        net.waitFor { net.backend.channelMessages["s1"].orEmpty().size == 1 }
        chat.pause().stop().destroy()
        home.start().resume()
        val row = { i: Int, id: Int -> chats.list().getChildAt(i).findViewById<TextView>(id).text.toString() }
        // Back on the list, Bea's chat is on top with the sent text and a non-empty time.
        net.waitFor { row(0, R.id.channel_name) == "Bea" && row(0, R.id.message_preview) == "hi there" && row(0, R.id.message_time).isNotEmpty() }
        // A home opened again fetches the chats from the server (a chat new there shows it), which keeps the text as Bea's last.
        net.backend.putChannel(mapOf("id" to "s3", "type" to "GROUP", "name" to "Dev", "updatedId" to 3, "updated" to 3L, "members" to listOf(mapOf("contact" to mapOf("id" to net.userId)))))
        val again = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        again.binding.bottomNavigation.selectedItemId = TabSelection.CHANNELS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val list = (again.activeFragment as ChannelsFragment).list()
        // Three rows, with the top row still showing the text sent to Bea.
        net.waitFor { list.childCount == 3 && list.getChildAt(0).findViewById<TextView>(R.id.message_preview).text.toString() == "hi there" }
    }

    /** Another member deletes an older message of a group: the chat's row keeps the newer last message as its preview; the last one deleted reads so. */
    @Test
    fun anOlderMessageDeletedByItsSenderLeavesTheRowsPreviewAndTheLastReadsAsDeleted() {
        // addUser returns the id the backend gives bob.
        val bob = net.backend.addUser("bob", "pw")
        for (id in listOf("c1", "c2")) net.backend.putChannel(mapOf("id" to id, "type" to "GROUP", "name" to id, "updatedId" to 1, "updated" to 1L,
            "members" to listOf(net.userId, bob).map { mapOf("contact" to mapOf("id" to it)) }))
        // The broker serves the websocket over the same backend that the REST calls change.
        val broker = backend.StompBroker(net.backend)
        val service = socketService()
        val chats = openChats()
        try {
            // Waits for both rows and for the broker to count three subscriptions for the user.
            // The socket is then listening before bob posts.
            net.waitFor { chats.list().childCount == 2 && broker.subscriptionsOf(net.userId).size == 3 }
            // Finds the visible row by channel name and returns its preview text. When no such row
            // shows, the safe call yields null and toString turns it into "null".
            val preview = { name: String -> (0 until chats.list().childCount).map { chats.list().getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.channel_name).text.toString() == name }?.findViewById<TextView>(R.id.message_preview)?.text.toString() }
            // Bob posts "one" then "two" to c1 through the REST API, as another member.
            for (text in listOf("one", "two")) net.callAs("bob", "POST", "message-channels/c1/messages", """{"id":"$text","message":"$text"}""")
            // endsWith allows for any text the row puts before the message.
            net.waitFor { preview("c1").endsWith("two") }
            // Index 0 of c1's stored messages is "one", the older one.
            net.callAs("bob", "DELETE", "message-channels/c1/messages/${net.backend.channelMessages.getValue("c1")[0]["id"]}", "")
            // The socket hands on frames in order: once c2's message shows, the deletion was stored.
            net.callAs("bob", "POST", "message-channels/c2/messages", """{"id":"p","message":"ping"}""")
            net.waitFor { preview("c2").endsWith("ping") }
            assertTrue(preview("c1"), preview("c1").endsWith("two"))
            // Deleting the last message, "two", leaves the row reading as deleted.
            net.callAs("bob", "DELETE", "message-channels/c1/messages/${net.backend.channelMessages.getValue("c1").last()["id"]}", "")
            net.waitFor { preview("c1").endsWith("This message was deleted.") }
        } finally {
            // Destroying the service in finally stops it even when a wait times out.
            service.onDestroy()
        }
    }

    /** A colleague's message coming in on the socket keeps what the app stored of her (her job title), which the message's sender does not carry. */
    @Test
    fun aColleaguesMessageKeepsHerStoredProfile() {
        val bea = net.backend.addUser("bea", "pw")
        // Bea's profile carries a job title, which the message's sender data does not carry.
        net.backend.putProfile(bea, mapOf("jobTitle" to "Designer"))
        val graph = app.component as AppComponent2
        // Fetches Bea through the contact repository on the IO dispatcher and blocks until done,
        // storing her profile before any message arrives.
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(bea) }
        val db = graph.coyoDatabase.get() as CoyoDatabase
        withBeasMessage(bea) {
            var jobTitle: String? = null
            // Reads the stored contact's job title off the main thread after the message came in.
            kotlin.concurrent.thread { jobTitle = db.query("SELECT jobTitle FROM contact WHERE id = ?", arrayOf(bea)).use { it.moveToFirst(); it.getString(0) } }.join()
            assertEquals("Designer", jobTitle)
        }
    }

    /** A colleague's message coming in while the chats tab shows marks her chat's row with one unread message. */
    @Test
    fun aColleaguesNewMessageShowsOneUnreadOnHerChatsRowAndABadgeOnTheChatsTab() {
        // Visibility of the chats tab's badge; false while no badge exists.
        val badge = { chats: ChannelsFragment -> (chats.requireActivity() as com.quaranix.messenger.android.feature.home.HomeActivity)
            .binding.bottomNavigation.getBadge(TabSelection.CHANNELS.menuId)?.isVisible == true }
        // The badge must be absent before Bea's message is posted.
        withBeasMessage(net.backend.addUser("bea", "pw"), before = { assertFalse(badge(it)) }) { chats ->
            net.waitFor { chats.list().getChildAt(0).findViewById<TextView>(R.id.unread_count).run { visibility == View.VISIBLE && text.toString() == "1" } }
            net.waitFor { badge(chats) }
        }
    }

    /** The chats tab with the user's one-to-one chat with [bea] open, the socket up, once her message 'hi' shows on its row; then [check]. */
    private fun withBeasMessage(bea: String, before: (ChannelsFragment) -> Unit = {}, check: (ChannelsFragment) -> Unit) {
        // Seeds the one-to-one chat s1 between the user and the given colleague.
        net.backend.putChannel(mapOf("id" to "s1", "type" to "SINGLE", "updatedId" to 1, "updated" to 1L,
            "members" to listOf(net.userId, bea).map { mapOf("contact" to mapOf("id" to it)) }))
        val broker = backend.StompBroker(net.backend)
        val service = socketService()
        val chats = openChats()
        try {
            // One row, and the socket subscribed, before the colleague posts.
            net.waitFor { chats.list().childCount == 1 && broker.subscriptionsOf(net.userId).size == 3 }
            before(chats)
            // The colleague posts 'hi' to s1 through the REST API; the app sees it only through
            // the socket.
            net.callAs("bea", "POST", "message-channels/s1/messages", """{"id":"b1","message":"hi"}""")
            net.waitFor { chats.list().getChildAt(0).findViewById<TextView>(R.id.message_preview).text.toString() == "hi" }
            check(chats)
        } finally {
            // The service is destroyed in finally even when check throws.
            service.onDestroy()
        }
    }
}
