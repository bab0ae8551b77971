package app.news

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A blog article's screen: the article named by "newsItem" is loaded and shown, an unknown one shows the error panel until a retry finds it. */
@RunWith(RobolectricTestRunner::class)
class BlogArticleFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
    /**
     * The article's answer waits until the screen is set up, as a server's answer over a network comes after the article's
     * load has suspended: over loopback it could come first on a busy machine, and the load then rendered the article within
     * onViewCreated, before the comments sheet had its view (an uncaught exception that failed a later test).
     */
    private val setUp = java.util.concurrent.CountDownLatch(1).also { latch ->
        net.backend.beforeAnswer = { r -> if (r.path.orEmpty().contains("/blog-articles/")) latch.await(5, java.util.concurrent.TimeUnit.SECONDS) }
    }
    private val article = mapOf("id" to "b1", "appId" to "a1", "senderId" to "s1", "title" to "Spring fair",
        "senderName" to "Ada's blog", "teaser" to "All about the fair")

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    private fun open(): BlogArticleFragment {
        val intent = Intent(app, BlogArticlesActivity::class.java).putExtra("newsItem", BlogArticle("b1", "a1", "s1"))
        val activity = Robolectric.buildActivity(BlogArticlesActivity::class.java, intent).setup().get().also { setUp.countDown() }
        return activity.supportFragmentManager.fragments.filterIsInstance<BlogArticleFragment>().single()
    }

    private fun BlogArticleFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun BlogArticleFragment.errorShown() = requireView().findViewById<View>(R.id.errorContainer).visibility == View.VISIBLE

    @Test
    fun theArticleIsShownAndItsCommentsFollowIt() {
        net.backend.blogArticles.add(article)
        val fragment = open()
        net.waitFor { fragment.articleItem != null }
        assertEquals(listOf("Spring fair", "Ada's blog", "All about the fair"),
            listOf(fragment.text(R.id.articleTitle), fragment.text(R.id.articleSender), fragment.text(R.id.articleTeaser)))
        assertEquals(false, fragment.errorShown())
        fragment.commentsFragment.commentable.let { assertEquals("b1" to TargetTypeEnum.BLOG_ARTICLE, it.id to it.targetType) }
    }

    /** The article's settings decide its comment box and like: offered where the reader may comment and like (a comment goes out), the box held while comments are closed. */
    @Test
    fun anArticleOpenForCommentsTakesOneAndAClosedOneHoldsItsBox() {
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("LIKE", "CREATE_COMMENT"))
        val rights = "_permissions" to mapOf("comment" to true, "like" to true)
        net.backend.blogArticles.add(article + mapOf("commentsEnabled" to true, "commentsClosed" to false, rights))
        val comments = open().commentsFragment
        val box = comments.binding.inputBox
        net.waitFor { box.visibility == View.VISIBLE && box.isEnabled && comments.binding.socialComponents.binding.likeButton.isEnabled }
        box.setMessage("nice")
        box.binding.sendButton.performClick()
        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "nice" && it["targetId"] == "b1" } }

        net.backend.blogArticles[0] = article + mapOf("commentsEnabled" to true, "commentsClosed" to true, rights)
        val closed = open().commentsFragment.binding.inputBox
        net.waitFor { closed.visibility == View.VISIBLE && !closed.isEnabled }
    }

    @Test
    fun theToolbarsCloseButtonClosesTheArticle() {
        net.backend.blogArticles.add(article)
        val fragment = open()
        fragment.binding.toolbar.closeButton.performClick()
        assertEquals(true, fragment.requireActivity().isFinishing)
    }

    /** Turning the device on an article shows it once, not a second article screen over the restored one. */
    @Test
    fun turningTheDeviceShowsTheArticleOnce() {
        net.backend.blogArticles.add(article)
        val intent = Intent(app, BlogArticlesActivity::class.java).putExtra("newsItem", BlogArticle("b1", "a1", "s1"))
        val activity = Robolectric.buildActivity(BlogArticlesActivity::class.java, intent).setup().recreate().get().also { setUp.countDown() }
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<BlogArticleFragment>().size)
    }

    @Test
    fun anUnknownArticleShowsTheErrorPanelAndARetryLoadsItAgain() {
        val fragment = open()
        net.waitFor { fragment.errorShown() }
        net.backend.blogArticles.add(article)
        fragment.requireView().findViewById<View>(R.id.retryButton).performClick()
        net.waitFor { fragment.articleItem != null }
        assertEquals("Spring fair", fragment.text(R.id.articleTitle))
        assertEquals(false, fragment.errorShown())
    }

    /** A like on the bar shows the article's new count; a second tap takes the like back and the count with it. */
    @Test
    fun aLikeOnTheBarCountsAndASecondTapTakesItBack() {
        net.backend.blogArticles.add(article)
        val fragment = open()
        net.waitFor { fragment.articleItem != null }
        val bar = fragment.commentsFragment.binding.socialComponents.binding
        net.waitFor { fragment.commentsFragment.viewModel.itemLikes.value != null }
        bar.likeButton.performClick()
        net.waitFor { bar.likeButton.isSelected && bar.likeCount.text.toString() == "1" }
        bar.likeButton.performClick()
        net.waitFor { !bar.likeButton.isSelected && bar.likeCount.text.toString() == "0" }
    }

    @Test
    fun theBarLikesTheArticleItsLikesOpenTheLikersAndTheOptionsAndTheBarShareItsAddress() {
        net.backend.blogArticles.add(article)
        val fragment = open()
        net.waitFor { fragment.articleItem != null }
        val bar = fragment.commentsFragment.binding.socialComponents.binding
        bar.likeButton.performClick()
        net.useApiContext(); net.signInWithCode()
        net.waitFor { bar.likeButton.isSelected && kotlinx.coroutines.runBlocking {
            net.api.getLikes(TargetTypeEnum.BLOG_ARTICLE.value, "b1", listOf(net.userId)).body()!!.count } == 1 }
        // A tap on the bar's likes opens the list of the article's likers.
        bar.likesIcon.performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val likers = fragment.requireActivity().supportFragmentManager.findFragmentByTag("likes")!!.requireArguments()
        assertEquals("b1" to TargetTypeEnum.BLOG_ARTICLE.value, likers.getString("key_id") to likers.getString("key_type"))

        fragment.requireView().findViewById<View>(R.id.moreButton).performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<app.timeline.TimelineMoreOptionsSheet>().single()
        sheet.requireDialog().findViewById<View>(R.id.likeButton).performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        val sharedText = { org.robolectric.Shadows.shadowOf(fragment.requireActivity()).nextStartedActivity
            ?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT) }
        val address = "https://${app.sharedPrefsStorage.getDomain()}/pages/s1/apps/blog/a1/view/b1"
        assertEquals(address, sharedText())
        // The share on the bar offers the same address.
        assertEquals(true, bar.shareButton.isShown)
        bar.shareButton.performClick()
        assertEquals(address, sharedText())
    }
}
