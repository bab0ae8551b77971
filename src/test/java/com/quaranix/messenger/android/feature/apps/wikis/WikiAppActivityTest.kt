/*
 * Robolectric tests drive the wiki screen, WikiAppActivity, against a NetworkFixture whose backend
 * maps are filled before each screen is built. There are two entry paths: an intent carrying an
 * article id opens stacked WikiDetailFragment pages, and AppNavigator.openApp opens the article
 * list. Each test seeds backend data, builds the activity, then passes conditions to net.waitFor
 * until the views show the expected text, rows or dialogs. Most conditions idle the main Looper
 * first, so posted work and fragment transactions run before the check. Backend flags such as
 * maintenance, and edits to stored articles, are changed between steps to push the screen into its
 * error and refresh paths.
 */
package com.quaranix.messenger.android.feature.apps.wikis

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.base.AppNavigator
import app.network.NetworkFixture
import app.wiki.ui.MdsComposableFactory
import com.quaranix.messenger.android.io.model.receive.AppResponse
import android.widget.TextView
import android.webkit.WebView
import app.wiki.ui.WikiDetailFragment
import com.quaranix.messenger.android.CoyoApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wiki screen shows the article it was opened on with its child articles; a tapped child stacks over it and back returns to the first, whose back arrow closes the screen; back puts an open comments sheet down first. */
@RunWith(RobolectricTestRunner::class)
class WikiAppActivityTest {
    /**
     * The application context is taken as CoyoApplication, so its sharedPrefsStorage can be passed
     * to the sign-in and later used for content-language settings.
     */
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * JUnit builds a new test instance for each test, so each test gets its own fixture set up by
     * these three calls in this order; stop() below releases it after each test.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    /**
     * Returns the last WikiDetailFragment in the manager's list, which the tests treat as the page
     * on top of the stack; last() throws when no such fragment has been added yet.
     */
    private fun WikiAppActivity.top() = supportFragmentManager.fragments.filterIsInstance<WikiDetailFragment>().last()

    @Test
    fun theArticleShowsAndATappedOneStacksOverIt() {
        // The wiki app a1 is registered for sender c1 alongside its articles; w2 names w1 as its
        // parentId, which makes it w1's one child.
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules"))
        net.backend.putWikiArticle(mapOf("id" to "w2", "senderId" to "c1", "appId" to "a1", "parentId" to "w1", "title" to "Holidays"))
        // The extras name the article to open (wikiAppClickedWikiId), the app and the sender;
        // WikiDetailFragment arguments are later read back under that same article-id key.
        val intent = Intent(app, WikiAppActivity::class.java).putExtra("wikiAppClickedWikiId", "w1")
            .putExtra("wikiAppId", "a1").putExtra("senderId", "c1")
        // setup() moves the activity through create, start and resume so its first fragment is in
        // place before the title is checked.
        val activity = Robolectric.buildActivity(WikiAppActivity::class.java, intent).setup().get()
        // The toolbar title turning to Rules shows the article named by the intent has loaded into
        // the top page.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.top().binding.toolbar.title?.toString() == "Rules" }

        // The article's child is listed under it; a tap opens it over the article.
        val children = activity.top().binding.commentsRecyclerView
        // The child list shares the page's commentsRecyclerView; one row is expected because only
        // w2 has w1 as parent.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); children.childCount == 1 }
        assertEquals("Holidays", children.getChildAt(0).findViewById<TextView>(com.quaranix.winside.engage.android.R.id.title).text.toString())
        // Clicking the child row must add a second WikiDetailFragment, so top() then answers the
        // Holidays page.
        children.getChildAt(0).performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.top().binding.toolbar.title?.toString() == "Holidays" }
        // The stacked page gets the child's id, w2, under the same argument key the intent used
        // for w1.
        assertEquals("w2", activity.top().requireArguments().getString("wikiAppClickedWikiId"))
        // It covers the article below (it had no background: both titles and the child row below showed through).
        assertEquals(android.graphics.PixelFormat.OPAQUE, activity.top().requireView().background?.opacity)

        // Back pops the stacked page; idling afterwards lets the pop finish before the fragment
        // list is read.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one page, w1, is left after back, so back removed only the top page and not the
        // screen.
        assertEquals(listOf("w1"), activity.supportFragmentManager.fragments.filterIsInstance<WikiDetailFragment>()
            .map { it.requireArguments().getString("wikiAppClickedWikiId") })
        // The first article's back arrow closes the screen.
        val toolbar = activity.top().binding.toolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is android.widget.ImageButton }.performClick()
        // The toolbar's single ImageButton is taken as its navigation icon; clicking it on the
        // first page finishes the activity instead of popping anything.
        assertTrue(activity.isFinishing)
    }

    /** Turning the device on an article opened from another keeps that article shown, not the first one again. */
    @Test
    fun turningTheDeviceOnAStackedArticleKeepsItShown() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules"))
        net.backend.putWikiArticle(mapOf("id" to "w2", "senderId" to "c1", "appId" to "a1", "parentId" to "w1", "title" to "Holidays"))
        val controller = Robolectric.buildActivity(WikiAppActivity::class.java, Intent(app, WikiAppActivity::class.java)
            .putExtra("wikiAppClickedWikiId", "w1").putExtra("wikiAppId", "a1").putExtra("senderId", "c1")).setup()
        // The child list is taken from the first page before the tap, since top() changes once the
        // child is stacked.
        val children = controller.get().top().binding.commentsRecyclerView
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); children.childCount == 1 }
        children.getChildAt(0).performClick()
        // One idle is enough here because only the fragment transaction has to commit before
        // recreate.
        shadowOf(Looper.getMainLooper()).idle()

        // recreate() destroys and rebuilds the activity through the controller, so the fragment
        // stack must be restored from saved state rather than rebuilt from the intent.
        val activity = controller.recreate().get()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.top().binding.toolbar.title?.toString() == "Holidays" }
        // Both pages come back in their stacking order, w1 under w2, so the restored top is still
        // Holidays and not a fresh copy of the intent's article.
        assertEquals(listOf("w1", "w2"), activity.supportFragmentManager.fragments.filterIsInstance<WikiDetailFragment>()
            .map { it.requireArguments().getString("wikiAppClickedWikiId") })
    }

    @Test
    fun backWithTheCommentsSheetOpenPutsTheSheetDownAndKeepsTheArticle() {
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "permissions" to mapOf("comment" to true)))
        val intent = Intent(app, WikiAppActivity::class.java).putExtra("wikiAppClickedWikiId", "w1").putExtra("wikiAppId", "a1").putExtra("senderId", "c1")
        val activity = Robolectric.buildActivity(WikiAppActivity::class.java, intent).setup().get()
        // The article is given comment permission, and the test waits only until the page holds a
        // loaded wikiArticle before touching the sheet.
        net.waitFor { activity.top().wikiArticle != null }
        // The comments sheet is the BottomSheetBehavior attached to the page's fragmentContainer
        // view.
        val sheet = com.google.android.material.bottomsheet.BottomSheetBehavior.from(activity.top().binding.fragmentContainer)
        sheet.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
        // The state is set directly, and the test waits until the behavior reports it expanded
        // before pressing back.
        net.waitFor { sheet.state == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED }
        activity.onBackPressed()
        // Back must turn the expanded sheet into STATE_COLLAPSED and leave the activity running;
        // if back went to the activity first, isFinishing would be true.
        net.waitFor { sheet.state == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED }
        assertEquals(false, activity.isFinishing)
    }

    /** The wiki app opened as a page's apps open it: its article list (the screen's rows once shown). */
    private fun openWikiApp(): Pair<WikiAppActivity, () -> List<String>> {
        // A plain Activity serves as the launching host, because openApp needs a caller to start
        // the wiki screen from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Robolectric does not start the launched activity, so the intent openApp sends is read
        // back from the host's shadow on the next line.
        AppNavigator(host, null).openApp(AppResponse(id = "a1", key = "wiki", senderId = "c1"))
        // Building WikiAppActivity from that captured intent opens the screen with exactly the
        // extras the navigator chose for a wiki app.
        val activity = Robolectric.buildActivity(WikiAppActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(com.quaranix.winside.engage.android.R.id.recyclerView)
        // The row reader is a lambda, so each call reads the list's current children; early calls
        // may return fewer rows than later ones.
        return activity to { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(com.quaranix.winside.engage.android.R.id.title).text.toString() } }
    }

    @Test
    fun openedAsAWikiAppItListsTheArticlesAndATappedOneOpensOnTheArticleScreen() {
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "sortOrder" to 0))
        net.backend.putWikiArticle(mapOf("id" to "w2", "senderId" to "c1", "appId" to "a1", "title" to "Holidays", "sortOrder" to 1))
        net.backend.putWikiArticle(mapOf("id" to "w3", "senderId" to "c1", "appId" to "a1", "parentId" to "w1", "title" to "Sub"))
        val (activity, rows) = openWikiApp()
        // Two top-level articles come back as rows: w3 has parentId w1, so it does not appear as
        // its own row.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 2 }
        assertEquals(listOf("Rules", "Holidays"), rows())
        // The first row, Rules, counts its one child w3 in the sub-article label.
        assertEquals("Sub-articles: 1", activity.findViewById<RecyclerView>(com.quaranix.winside.engage.android.R.id.recyclerView).getChildAt(0)
            .findViewById<TextView>(com.quaranix.winside.engage.android.R.id.subArticleCountTextView).text.toString())

        // Tapping the second row (Holidays, sortOrder 1) starts a new activity instead of changing
        // this one; its intent is taken from the shadow next.
        activity.findViewById<RecyclerView>(com.quaranix.winside.engage.android.R.id.recyclerView).getChildAt(1).performClick()
        // The article screen built from that intent shows Holidays on its top page, so the list
        // passed the tapped article's id.
        val article = Robolectric.buildActivity(WikiAppActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); article.top().binding.toolbar.title?.toString() == "Holidays" }
    }

    @Test
    fun aWikiLeftWithoutArticlesEmptiesItsListAndSaysSoOnARefresh() {
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "sortOrder" to 0))
        val (activity, rows) = openWikiApp()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows() == listOf("Rules") }
        // The article moves to another app: a pull to refresh finds none (the old rows stayed and nothing was said).
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a2", "title" to "Rules"))
        val swipe = activity.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(com.quaranix.winside.engage.android.R.id.swipeRefresh)
        // The private mListener field of the SwipeRefreshLayout is read by reflection and
        // onRefresh is called on it, running the refresh without a swipe gesture.
        org.robolectric.util.ReflectionHelpers.getField<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        val empty = activity.findViewById<TextView>(com.quaranix.winside.engage.android.R.id.emptyTextView)
        // Both must hold: the old Rules row is gone, and the empty-state text view is shown.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().isEmpty() && empty.isShown }
        assertEquals("This article is not available", empty.text.toString())
    }

    @Test
    fun anUnreadableListShowsTheErrorAndItsButtonReadsTheListAgain() {
        // sortOrder is sent as the text "first" where the other tests give a number, which leaves
        // the list unreadable.
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "sortOrder" to "first"))
        val (activity, rows) = openWikiApp()
        // The error dialog is looked up by its fragment tag on each call and cast as nullable, so
        // the lambda returns null until the dialog is added.
        val dialog = { activity.supportFragmentManager.findFragmentByTag("WIKI_FEED_ERROR") as MdsComposableFactory? }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); dialog() != null }
        assertTrue(rows().isEmpty())

        // The stored article is replaced with a readable sortOrder before the dialog's positive
        // button is pressed, so the reread it starts can succeed.
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "sortOrder" to 0))
        (dialog()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows() == listOf("Rules") }
    }

    /** The article (with [fields]) opened on its id, as the wiki list opens it. */
    private fun openArticle(vararg fields: Pair<String, Any?>): WikiAppActivity {
        // openArticle always registers app a1 and stores w1 as Rules, and then merges in the
        // caller's fields; a later key in the added map overwrites the same key in the base map.
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        // With no fields given, w1 is stored with only id, sender, app and title.
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules") + fields)
        val intent = Intent(app, WikiAppActivity::class.java).putExtra("wikiAppClickedWikiId", "w1")
            .putExtra("wikiAppId", "a1").putExtra("senderId", "c1")
        return Robolectric.buildActivity(WikiAppActivity::class.java, intent).setup().get()
    }

    @Test
    fun theArticleShowsItsWidgetsFromTheServer() {
        // Four widgets are served but three rows are expected: the plugin widget x2 yields no row,
        // so rows 0, 1 and 2 are the callout, poll and rte widgets.
        net.backend.articleWidgets["w1"] = listOf(
            mapOf("id" to "x1", "key" to "callout", "settings" to mapOf("text" to "Read me first")),
            mapOf("id" to "x2", "key" to "plugin", "settings" to mapOf("issuer" to "p")),
            mapOf("id" to "x3", "key" to "poll", "settings" to mapOf("title" to "Lunch?")),
            mapOf("id" to "x4", "key" to "rte", "settings" to mapOf("text" to "<p>Opening hours</p>")),
        )
        val activity = openArticle()
        val rows = activity.top().binding.wikiRecyclerView
        // The widget rows live in wikiRecyclerView, separate from the commentsRecyclerView used
        // for child articles.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows.childCount == 3 }

        assertEquals("Read me first", rows.getChildAt(0).findViewById<TextView>(com.quaranix.winside.engage.android.R.id.text).text.toString().trim())
        assertEquals("Lunch?", rows.getChildAt(1).findViewById<TextView>(com.quaranix.winside.engage.android.R.id.title).text.toString())
        // The rte widget's HTML is checked through the WebView shadow's last loadDataWithBaseURL
        // call, since WebView content cannot be read as text under Robolectric.
        val page = shadowOf(rows.getChildAt(2).findViewById<WebView>(com.quaranix.winside.engage.android.R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("<p>Opening hours</p>"))
        // After the widgets have arrived, the page's view model must no longer report loading.
        assertEquals(false, activity.top().viewModel.isLoading.value)
    }

    /** With German picked as the content language, an article that has a German translation shows its German widgets. */
    @Test
    fun theArticlesWidgetsComeInTheContentLanguage() {
        // The content language is stored as DE under key_content_language before the screen opens,
        // so the first widget read already sees it.
        app.sharedPrefsStorage.settings.getString("key_content_language", "").set("DE")
        net.backend.articleWidgets["w1"] = listOf(mapOf("id" to "x1", "key" to "callout", "settings" to mapOf("text" to "Read me first")))
        // The backend keeps the translated widget list under the key w1/DE, next to the plain w1
        // list.
        net.backend.articleWidgets["w1/DE"] = listOf(mapOf("id" to "x1", "key" to "callout", "settings" to mapOf("text" to "Zuerst lesen")))
        // The article lists DE among its translations; the German text shown in the row proves the
        // translated list was the one read.
        val rows = openArticle("translations" to listOf(mapOf("languageKey" to "EN"), mapOf("languageKey" to "DE"))).top().binding.wikiRecyclerView
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows.childCount == 1 }
        assertEquals("Zuerst lesen", rows.getChildAt(0).findViewById<TextView>(com.quaranix.winside.engage.android.R.id.text).text.toString().trim())
    }

    @Test
    fun aPollAnswerTickedInTheArticleSendsTheVote() {
        // An empty options map for poll x3 means no user has voted yet, and it gives the vote a
        // place to be recorded.
        net.backend.widgetOptions["x3"] = mutableMapOf()
        net.backend.articleWidgets["w1"] = listOf(mapOf("id" to "x3", "key" to "poll", "settings" to mapOf("title" to "Lunch?", "showResults" to true),
            "content" to mapOf("totalVotes" to 0, "answers" to listOf(mapOf("id" to "a1", "text" to "Pizza", "votes" to 0, "selected" to false)))))
        val rows = openArticle().top().binding.wikiRecyclerView
        val answers = { rows.getChildAt(0)?.findViewById<RecyclerView>(com.quaranix.winside.engage.android.R.id.answerList) }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); (answers()?.childCount ?: 0) == 1 }

        answers()!!.getChildAt(0).findViewById<android.widget.CheckBox>(com.quaranix.winside.engage.android.R.id.checkBox).performClick()
        // The vote counts as sent once the backend records answer a1 as true for the signed-in
        // user's id.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); net.backend.widgetOptions["x3"]!![net.userId]?.get("a1") == true }
        // The poll loads again: its count shows the vote.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle()
            answers()?.getChildAt(0)?.findViewById<TextView>(com.quaranix.winside.engage.android.R.id.voteCount)?.text?.toString() == "1" }
    }

    @Test
    fun unreadableWidgetsLeaveTheArticleEmptyAndTellTheError() {
        // maxVotes is the text "many" where a number would go, which makes the poll widget
        // unreadable.
        net.backend.articleWidgets["w1"] = listOf(mapOf("id" to "x1", "key" to "poll", "settings" to mapOf("maxVotes" to "many")))
        val activity = openArticle()
        val model = activity.top().viewModel
        // The test waits on the view model's error value, not on a dialog, because widget errors
        // pass through errorHandler.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); model.errorHandler.errors.value != null }

        assertEquals(false, model.isLoading.value)
        assertEquals(0, activity.top().binding.wikiRecyclerView.childCount)
    }

    @Test
    fun aFailedFirstPageShowsTheErrorInsteadOfWaiting() {
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "sortOrder" to 0))
        // With maintenance on, the first list page fails and the WIKI_FEED_ERROR dialog appears
        // instead of an endless wait.
        net.backend.maintenance = true
        val (activity, rows) = openWikiApp()
        val dialog = { activity.supportFragmentManager.findFragmentByTag("WIKI_FEED_ERROR") as MdsComposableFactory? }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); dialog() != null }

        net.backend.maintenance = false
        (dialog()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows() == listOf("Rules") }
    }

    /** Turned with the list's error shown, the error shows once and its button still reads the list again. */
    @Test
    fun aTurnedErrorShowsOnceAndItsButtonStillReadsTheListAgain() {
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "sortOrder" to 0))
        net.backend.maintenance = true
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppNavigator(host, null).openApp(AppResponse(id = "a1", key = "wiki", senderId = "c1"))
        val screen = Robolectric.buildActivity(WikiAppActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The error dialog must exist before recreate, so the turn happens while the error is on
        // screen.
        net.waitFor { screen.get().supportFragmentManager.findFragmentByTag("WIKI_FEED_ERROR") != null }
        val activity = screen.recreate().get()
        net.waitFor { activity.supportFragmentManager.findFragmentByTag("WIKI_FEED_ERROR") != null }
        // After the turn, MdsComposableFactory fragments are counted by whether their dialog is
        // showing, and exactly one must be showing.
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<MdsComposableFactory>().filter { it.dialog?.isShowing == true }
        assertEquals(1, shown.size)
        net.backend.maintenance = false
        (shown.single().dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val list = activity.findViewById<RecyclerView>(com.quaranix.winside.engage.android.R.id.recyclerView)
        net.waitFor { list.childCount == 1 }
    }

    /** A vote taken back in an article's poll (its ticked answer unticked) is sent, and the answer's count drops. */
    @Test
    fun aPollVoteTakenBackInTheArticleIsSentAndItsCountDrops() {
        // The backend already records this user's vote for a1, while the widget content claims 2
        // votes with a1 not selected.
        net.backend.widgetOptions["x3"] = mutableMapOf(net.userId to mutableMapOf("a1" to true))
        net.backend.articleWidgets["w1"] = listOf(mapOf("id" to "x3", "key" to "poll", "settings" to mapOf("title" to "Lunch?", "showResults" to true),
            "content" to mapOf("totalVotes" to 2, "answers" to listOf(mapOf("id" to "a1", "text" to "Pizza", "votes" to 2, "selected" to false)))))
        val rows = openArticle().top().binding.wikiRecyclerView
        val answer = { rows.getChildAt(0)?.findViewById<RecyclerView>(com.quaranix.winside.engage.android.R.id.answerList)?.getChildAt(0) }
        val box = { answer()?.findViewById<android.widget.CheckBox>(com.quaranix.winside.engage.android.R.id.checkBox) }
        val count = { answer()?.findViewById<TextView>(com.quaranix.winside.engage.android.R.id.voteCount)?.text?.toString() }
        // The row must come up ticked with a count of 3, one more than the content's 2, so the
        // stored vote is counted on top of it.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); box()?.isChecked == true && count() == "3" }

        box()!!.performClick()
        // Unticking is sent as a1 false for this user; the next wait then expects the count back
        // at 2 and the box unticked.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); net.backend.widgetOptions["x3"]!![net.userId]?.get("a1") == false }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); count() == "2" && box()?.isChecked == false }
    }
}
