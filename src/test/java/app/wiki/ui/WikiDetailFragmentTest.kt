/*
 * Hosts WikiDetailFragment in a bare BaseActivity subclass against the fake backend of
 * NetworkFixture. Each test seeds an active wiki app a1 and an article w1, then adds the fragment
 * with commitNow using the same three argument keys. Because loading runs off the main thread, the
 * tests poll with net.waitFor and advance Robolectric's main looper after taps. The fixture signs
 * in when it is built, including into the application's shared prefs storage, and is stopped after
 * each test.
 */
package app.wiki.ui

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.base.BaseActivity
import app.likes.ui.LikesListFragment
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import android.view.View
import android.view.WindowInsets
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A wiki article's screen: its title and comments show (it is marked read), and its bar likes, unlikes, shares and lists the likers. */
@RunWith(RobolectricTestRunner::class)
class WikiDetailFragmentTest {
    /**
     * Adds nothing to BaseActivity; it only gives Robolectric a concrete activity to build.
     */
    class HostActivity : BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * Signing in with the application's own storage is what lets a fragment reading that storage
     * see the signed-in user.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    @Test
    fun theArticleShowsWithItsCommentsAndItsBarLikesUnlikesSharesAndOpensTheLikers() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules",
            "permissions" to mapOf("like" to true, "comment" to true)))
        // The comment's author is another user, so the single comment counted below is not the
        // reader's.
        net.backend.commentBodies["k1"] = mapOf("id" to "k1", "targetId" to "w1", "targetType" to "wiki-article", "message" to "first",
            "author" to mapOf("id" to "someone-else"))
        // The like comes from another user, so the reader has not liked the article; the bar
        // starts at 1 and the likers' sheet is reachable.
        runBlocking { net.api.like(TargetTypeEnum.WIKI_ARTICLE.value, "w1", "someone-else") }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = WikiDetailFragment().apply {
            arguments = Bundle().apply { putString("wikiAppClickedWikiId", "w1"); putString("wikiAppId", "a1"); putString("senderId", "c1") }
        }
        // commitNow attaches the fragment synchronously, so its binding and child fragments exist
        // on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        net.waitFor { fragment.binding.toolbar.title?.toString() == "Rules" }
        val comments = fragment.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
        // The embedded comments fragment must target this article, as a wiki-article target.
        assertEquals("w1" to TargetTypeEnum.WIKI_ARTICLE, comments.commentable.let { it.id to it.targetType })
        net.waitFor { comments.viewModel.commentCount.value == 1 }
        // Shown with its comments, the article is read.
        net.waitFor { net.backend.wikiReads[net.userId] == setOf("w1") }

        val bar = comments.binding.socialComponents.binding
        net.waitFor { bar.likeCount.text.toString() == "1" }
        // One like by another: the count opens the likers' sheet of the article.
        bar.likeCount.performClick()
        // Runs the posted transaction so the sheet can be found by its "likes" tag.
        shadowOf(Looper.getMainLooper()).idle()
        val likers = activity.supportFragmentManager.findFragmentByTag("likes") as LikesListFragment
        assertEquals(listOf("w1", TargetTypeEnum.WIKI_ARTICLE.value), listOf(likers.requireArguments().getString("key_id"), likers.requireArguments().getString("key_type")))
        // dismissNow removes the sheet synchronously, so the later lookup by tag can only find a
        // sheet opened by the second tap.
        likers.dismissNow()

        bar.likeButton.performClick()
        // The reader's like raises the count from 1 to 2 and selects the button.
        net.waitFor { bar.likeCount.text.toString() == "2" && bar.likeButton.isSelected }
        // The reader among the likers: the count opens nothing.
        bar.likeCount.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A null result means the tap added no fragment tagged "likes".
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("likes"))
        bar.likeButton.performClick()
        net.waitFor { bar.likeCount.text.toString() == "1" && !bar.likeButton.isSelected }

        // The subscribe action shows the reader following the article, and no longer once tapped again.
        bar.subscribeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bar.subscribeButton.isSelected)
        bar.subscribeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!bar.subscribeButton.isSelected)

        bar.shareButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Sharing starts a chooser whose wrapped intent carries the article title as its text.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT) == "Rules")
    }

    /** Turned, an article the reader may comment on and like still offers its comment box and its like. */
    @Test
    fun aTurnedArticleStillOffersItsCommentBoxAndLike() {
        // Stored in the application's storage before the fragment opens, alongside the article's
        // own like and comment permissions.
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("LIKE", "CREATE_COMMENT"))
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules",
            "permissions" to mapOf("like" to true, "comment" to true)))
        // The controller is kept so the activity can be recreated below.
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, WikiDetailFragment().apply {
            arguments = Bundle().apply { putString("wikiAppClickedWikiId", "w1"); putString("wikiAppId", "a1"); putString("senderId", "c1") }
        }).commitNow()
        // These lookups run again on every call because recreate replaces the activity and its
        // fragments; references captured earlier would point at destroyed instances.
        fun wiki() = controller.get().supportFragmentManager.fragments.filterIsInstance<WikiDetailFragment>().single()
        fun comments() = wiki().childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
        // Waits for the first load to finish, so the recreation happens on a fully bound screen.
        net.waitFor { comments().binding.inputBox.visibility == View.VISIBLE }
        controller.recreate()
        net.waitFor { wiki().wikiArticle != null }
        // Lets delayed main-thread work run for a second before the state after recreation is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(View.VISIBLE, true), comments().binding.let { listOf(it.inputBox.visibility, it.socialComponents.binding.likeButton.isEnabled) })
    }

    @Test
    fun anArticleTheReaderLikedBeforeShowsLikedAndItsBarUnlikesIt() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules",
            "permissions" to mapOf("like" to true, "comment" to true)))
        // This like is the reader's own, so the article opens already liked with a count of 1.
        runBlocking { net.api.like(TargetTypeEnum.WIKI_ARTICLE.value, "w1", net.userId) }
        // The app's details come in late: after the reader's tap.
        val appHeld = java.util.concurrent.CountDownLatch(1)
        // Holds any answer to the app-details request on the server thread until the latch opens,
        // or for at most 10 seconds.
        net.backend.beforeAnswer = { r -> if (r.path.orEmpty().contains("/apps?appId=")) appHeld.await(10, java.util.concurrent.TimeUnit.SECONDS) }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = WikiDetailFragment().apply {
            arguments = Bundle().apply { putString("wikiAppClickedWikiId", "w1"); putString("wikiAppId", "a1"); putString("senderId", "c1") }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val bar = (fragment.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment).binding.socialComponents.binding
        // The bar can show the count before the article is bound, and a tap sends nothing until it is;
        // until the reader's like count is loaded a tap counts as a like.
        net.waitFor { bar.likeCount.text.toString() == "1" && bar.likeButton.isSelected && fragment.wikiArticle != null && fragment.viewModel.likeCount.value != null }
        bar.likeButton.performClick()
        // Confirms the unlike on the server by counting only the reader's likes, which must reach
        // 0.
        net.waitFor { !bar.likeButton.isSelected && runBlocking { net.api.getLikes(TargetTypeEnum.WIKI_ARTICLE.value, "w1", listOf(net.userId)).body()!!.count } == 0 }
        // The app arriving after the unlike keeps the bar's unlike (it showed the like the article opened with).
        appHeld.countDown()
        net.waitFor { fragment.viewModel.app.value != null }
        // The late app must not bring back the like: the bar stays at 0 and unselected.
        assertEquals(listOf("0", false), listOf(bar.likeCount.text.toString(), bar.likeButton.isSelected))
    }

    @Test
    fun anArticleTheReaderFollowsShowsFollowedAndATapUnfollowsIt() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        // The article arrives already subscribed, so the bar should start selected.
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "subscribedForNotifications" to true))
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = WikiDetailFragment().apply { arguments = Bundle().apply { putString("wikiAppClickedWikiId", "w1"); putString("wikiAppId", "a1"); putString("senderId", "c1") } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val bar = (fragment.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment).binding.socialComponents.binding
        // Waits for the bar to reflect the stored subscription before tapping it.
        net.waitFor { bar.subscribeButton.isSelected }
        bar.subscribeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!bar.subscribeButton.isSelected)
    }

    @Test
    fun theArticlesOwnLikeButtonShowsAnIconAndLikesAndUnlikesTheArticle() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules", "permissions" to mapOf("like" to true)))
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = WikiDetailFragment().apply { arguments = Bundle().apply { putString("wikiAppClickedWikiId", "w1"); putString("wikiAppId", "a1"); putString("senderId", "c1") } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        net.waitFor { fragment.wikiArticle != null }
        // The button under the article was a blank square: its layout gave it no image.
        assertTrue(fragment.binding.likeButton.drawable != null)
        fragment.binding.likeButton.performClick()
        // The tap is confirmed through the view model's likedBySender flag before the server is
        // queried.
        net.waitFor { fragment.viewModel.likeCount.value?.likedBySender == true }
        // Exactly one like by the reader is stored on the server.
        assertEquals(1, runBlocking { net.api.getLikes(TargetTypeEnum.WIKI_ARTICLE.value, "w1", listOf(net.userId)).body()!!.count })
        // A second tap takes the like back, as the bar's like button does.
        fragment.binding.likeButton.performClick()
        // A second tap on the same button brings the reader's like count on the server back to 0.
        net.waitFor { runBlocking { net.api.getLikes(TargetTypeEnum.WIKI_ARTICLE.value, "w1", listOf(net.userId)).body()!!.count } == 0 }
    }

    @Test
    fun theOpenedArticleShowsItsCommentsCountedOnTheServerInTheBar() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules",
            "permissions" to mapOf("like" to true, "comment" to true)))
        (1..2).forEach { net.backend.commentBodies["k$it"] = mapOf("id" to "k$it", "targetId" to "w1", "targetType" to "wiki-article") }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = WikiDetailFragment().apply {
            arguments = Bundle().apply { putString("wikiAppClickedWikiId", "w1"); putString("wikiAppId", "a1"); putString("senderId", "c1") }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val comments = fragment.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
        // Waits for the loaded article, the second element of the view model's pair, to have its
        // data.
        net.waitFor { fragment.viewModel.article.value?.second?.data != null }
        assertEquals(2, fragment.viewModel.article.value?.second?.data?.commentCount)
        // The bar must show the server's count of 2.
        net.waitFor { comments.binding.socialComponents.binding.commentCount.text.toString() == "2" }
    }

    /** The article "Rules" (open to likes and comments) opened on its screen. */
    private fun openRules(): WikiDetailFragment {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules",
            "permissions" to mapOf("like" to true, "comment" to true)))
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = WikiDetailFragment().apply {
            arguments = Bundle().apply { putString("wikiAppClickedWikiId", "w1"); putString("wikiAppId", "a1"); putString("senderId", "c1") }
        }
        // The fragment is returned already attached; its loads are still in flight, so callers
        // wait for the state they need.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** The comments sheet put down again keeps the bar's counts after a like and a comment (it showed the counts the article opened with). */
    @Test
    fun aCollapsedSheetKeepsTheBarsNewLikeAndCommentCounts() {
        // Only the comment permission is stored globally; the article itself allows both likes and
        // comments.
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("CREATE_COMMENT"))
        val fragment = openRules()
        val comments = fragment.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
        val bar = comments.binding.socialComponents.binding
        // Both the article and its like count must be loaded before the comment and the like are
        // sent.
        net.waitFor { fragment.wikiArticle != null && fragment.viewModel.likeCount.value != null }
        // Sends the comment through the view model directly rather than through the input box.
        comments.viewModel.sendComment("hello")
        net.waitFor { bar.commentCount.text.toString() == "1" }
        // A like after the comment keeps the bar's new comment count.
        bar.likeButton.performClick()
        net.waitFor { bar.likeCount.text.toString() == "1" }
        assertEquals("1", bar.commentCount.text.toString())

        val behavior = BottomSheetBehavior.from(fragment.binding.fragmentContainer)
        // Expands and then collapses the sheet, idling a second after each state so the settling
        // can finish.
        for (state in listOf(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED)) {
            behavior.state = state
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        // After the collapse the bar still shows the one like and one comment added above.
        assertEquals(listOf("1", "1"), listOf(bar.likeCount.text.toString(), bar.commentCount.text.toString()))
    }

    @Test
    fun aDragOfTheSheetWithTheKeyboardUpPutsItDownAndCollapsesTheSheet() {
        val fragment = openRules()
        net.waitFor { fragment.binding.toolbar.title?.toString() == "Rules" }
        val sheet = fragment.binding.fragmentContainer
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)

        // Without the keyboard a drag leaves the sheet as it is.
        SheetCallback(fragment, 0).onStateChanged(sheet, BottomSheetBehavior.STATE_DRAGGING)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)

        // Makes the window report the IME as shown before the same drag is sent again.
        showKeyboard(fragment.requireView())
        assertTrue(keyboard.isKeyboardVisible(fragment.requireView()))
        SheetCallback(fragment, 0).onStateChanged(sheet, BottomSheetBehavior.STATE_DRAGGING)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With the keyboard reported as up, the drag collapses the expanded sheet.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
    }

    /** Reports the soft keyboard as shown in the window's insets (the platform's own insets state). */
    private fun showKeyboard(view: View) {
        // The root view's parent is the window's root object, whose insets controller is reached
        // by reflection.
        val root: Any = view.rootView.parent
        val controller = root.javaClass.getMethod("getInsetsController").invoke(root)
        val stateClass = Class.forName("android.view.InsetsState")
        // Copies the controller's current insets state, so the changed copy can be handed back as
        // a new state.
        val state = stateClass.getConstructor(stateClass).newInstance(controller.javaClass.getMethod("getState").invoke(controller))
        val ime = Class.forName("android.view.InsetsSource").getField("ID_IME").getInt(null)
        // Gets or creates the IME insets source in the copy, keyed by the IME source id and the
        // IME insets type.
        val source = stateClass.getMethod("getOrCreateSource", Int::class.java, Int::class.java).invoke(state, ime, WindowInsets.Type.ime())
        val int = Int::class.java
        // Gives the source a non-empty frame and marks it visible, so the state reports an IME
        // showing.
        source.javaClass.getMethod("setFrame", int, int, int, int).invoke(source, 0, 200, 10000, 10000)
        source.javaClass.getMethod("setVisible", Boolean::class.java).invoke(source, true)
        // Hands the changed state to the controller, then idles the looper so the resulting insets
        // are dispatched.
        controller.javaClass.getMethod("onStateChanged", stateClass).invoke(controller, state)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
