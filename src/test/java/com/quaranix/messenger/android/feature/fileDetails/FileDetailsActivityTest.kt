package com.quaranix.messenger.android.feature.fileDetails

import android.content.Intent
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.filedetails.File
import app.network.NetworkFixture
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R
import comments.Commentable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import repository.LikeableItemRepository

/** A file's details screen: the file loads into its social bar, its comments show, the like button likes it as the reader, a reaction refreshes the counts, back collapses a full sheet first. */
@RunWith(RobolectricTestRunner::class)
class FileDetailsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    private fun likes() = runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.FILE, "f1", mapOf(net.userId to net.userId)) }

    @Test
    fun theFileAndItsCommentsShowALikeIsSentAReactionRefreshesTheCountsAndBackCollapsesTheSheetFirst() {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "name" to "plan.pdf", "commentCount" to 1)
        net.backend.commentBodies["k1"] = mapOf("id" to "k1", "targetId" to "f1", "targetType" to "file", "message" to "nice",
            "author" to mapOf("id" to "someone-else"))
        runBlocking { net.api.like(TargetTypeEnum.FILE.value, "f1", "someone-else") }
        val intent = Intent(app, FileDetailsActivity::class.java).putExtra("file", File("f1", null, "s1", "plan.pdf"))
        val activity = Robolectric.buildActivity(FileDetailsActivity::class.java, intent).setup().get()
        val comments = activity.supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment
        val bar = comments.binding.socialComponents.binding

        net.waitFor { bar.likeCount.text.toString() == "1" }
        assertEquals(Commentable("f1", TargetTypeEnum.FILE), comments.commentable)
        net.waitFor { comments.viewModel.commentCount.value == 1 && bar.commentCount.text.toString() == "1" }

        // A reaction picked on the bar likes the file as the reader and the bar shows the server's new count.
        // The bar takes reactions once the file's details have bound it.
        net.waitFor { comments.binding.socialComponents.onReaction != null }
        comments.binding.socialComponents.onReaction!!("f1", net.userId, "like", "like", false)
        net.waitFor { likes().count == 2 && bar.likeCount.text.toString() == "2" && bar.likeButton.isSelected }
        // With the reader's like taken back on the server, the like button likes the file again as the reader.
        runBlocking { net.api.unlike(TargetTypeEnum.FILE.value, "f1", net.userId) }
        bar.likeButton.performClick()
        net.waitFor { likes().let { it.count == 2 && it.likedBySender == true } }

        val sheet = activity.findViewById<ViewGroup>(R.id.bottomSheet)
        sheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).state)
        assertFalse(activity.isFinishing)
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** A file the reader liked before opens liked (asked as the reader, not as the file's page), and the like button takes the like back. */
    @Test
    fun aFileTheReaderLikedOpensLikedAndTheButtonUnlikesIt() {
        runBlocking { net.api.like(TargetTypeEnum.FILE.value, "f1", net.userId) }
        val bar = (openPlan().supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment).binding.socialComponents.binding
        net.waitFor { bar.likeCount.text.toString() == "1" }
        assertTrue(bar.likeButton.isSelected)
        bar.likeButton.performClick()
        net.waitFor { likes().count == 0 }
    }

    /** The like button likes the file: the bar shows it liked with the new count, and a second tap takes the like back. */
    @Test
    fun theLikeButtonShowsTheLikeAndASecondTapTakesItBack() {
        val activity = openPlan()
        val bar = (activity.supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment).binding.socialComponents.binding
        bar.likeButton.performClick()
        // The file read again after the like (the bar alone may show the tap before it) is what the next tap toggles.
        net.waitFor { bar.likeCount.text.toString() == "1" && bar.likeButton.isSelected && activity.viewModel.fileFlow.value?.data?.likeCountResponse?.likedBySender == true }
        bar.likeButton.performClick()
        net.waitFor { likes().count == 0 && bar.likeCount.text.toString() == "0" && !bar.likeButton.isSelected }
    }

    /** A comment written before the file's details arrive keeps its count on the bar (it showed the count the file was read with). */
    @Test
    fun aCommentWrittenBeforeTheFilesDetailsArriveKeepsItsCount() {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "name" to "plan.pdf")
        // The file's likes, the last part of its details, come in late: after the reader's comment.
        val held = java.util.concurrent.CountDownLatch(1)
        net.backend.beforeAnswer = { r -> if (r.path.orEmpty().contains("file/f1/likes")) held.await(10, java.util.concurrent.TimeUnit.SECONDS) }
        val intent = Intent(app, FileDetailsActivity::class.java).putExtra("file", File("f1", null, "s1", "plan.pdf"))
        val activity = Robolectric.buildActivity(FileDetailsActivity::class.java, intent).setup().get()
        val comments = activity.supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment
        net.waitFor { net.backend.requests.any { it.path.orEmpty().contains("file/f1/likes") } && comments.viewModel.commentCount.value == 0 }
        comments.viewModel.sendComment("hello")
        net.waitFor { comments.binding.socialComponents.binding.commentCount.text.toString() == "1" }
        held.countDown()
        net.waitFor { activity.viewModel.fileFlow.value?.data != null }
        assertEquals("1", comments.binding.socialComponents.binding.commentCount.text.toString())
    }

    /** Turned (re-created), the screen keeps its title, and its back arrow still closes it. */
    @Test
    fun afterTurningTheDeviceTheBackArrowStillGoesBack() {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "name" to "plan.pdf")
        val intent = Intent(app, FileDetailsActivity::class.java).putExtra("file", File("f1", null, "s1", "plan.pdf"))
        val activity = Robolectric.buildActivity(FileDetailsActivity::class.java, intent).setup().recreate().get()
        assertEquals("File", activity.findViewById<android.widget.TextView>(R.id.toolbar_title).text.toString())
        activity.findViewById<android.view.View>(R.id.back_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openedForAReplyTheScreenAlsoOpensThatCommentsThreadAndItsLikesOpenTheLikers() {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "name" to "plan.pdf")
        val intent = Intent(app, FileDetailsActivity::class.java).putExtra("file", File("f1", null, "s1", "plan.pdf"))
            .putExtra("openSubComment", true).putExtra("mainCommentId", "k1")
        val activity = Robolectric.buildActivity(FileDetailsActivity::class.java, intent).setup().get()
        val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(com.quaranix.messenger.android.feature.comments.SubCommentActivity::class.java.name, started.component!!.className)
        assertEquals("k1", started.getStringExtra("parentComment"))

        // A tap on the bar's likes opens the list of the file's likers.
        val comments = activity.supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment
        comments.binding.socialComponents.binding.likesIcon.performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val likers = activity.supportFragmentManager.findFragmentByTag("likes")!!
        assertEquals("f1", likers.requireArguments().getString("key_id"))
        assertEquals(TargetTypeEnum.FILE.value, likers.requireArguments().getString("key_type"))
    }

    private fun openPlan(vararg extra: Pair<String, Any?>): FileDetailsActivity {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "name" to "plan.pdf", *extra)
        val intent = Intent(app, FileDetailsActivity::class.java).putExtra("file", File("f1", null, "s1", "plan.pdf"))
        return Robolectric.buildActivity(FileDetailsActivity::class.java, intent).setup().get().also { a ->
            net.waitFor { a.findViewById<android.widget.TextView>(R.id.fileName).text.toString() == "plan.pdf" }
        }
    }

    /** What the server lets the reader do with the file is offered: commenting, liking and sharing. */
    @Test
    fun theReadersPermissionsOfferTheCommentBoxTheLikeAndTheShareButton() {
        val activity = openPlan("_permissions" to mapOf("comment" to true, "like" to true, "share" to true))
        val comments = activity.supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment
        val bar = comments.binding.socialComponents.binding
        net.waitFor { bar.shareButton.visibility == android.view.View.VISIBLE }
        assertTrue(bar.likeButton.isEnabled)
        assertEquals(android.view.View.VISIBLE, comments.binding.inputBox.visibility)
    }

    /** Turned, the file's social bar still has no follow bell: files take no subscriptions. */
    @Test
    fun afterTurningTheDeviceTheBarStillHasNoFollowBell() {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "name" to "plan.pdf")
        val intent = Intent(app, FileDetailsActivity::class.java).putExtra("file", File("f1", null, "s1", "plan.pdf"))
        val activity = Robolectric.buildActivity(FileDetailsActivity::class.java, intent).setup().recreate().get()
        val comments = activity.supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment
        assertEquals(android.view.View.GONE, comments.binding.socialComponents.binding.subscribeButton.visibility)
    }

    /** The share button (the reader may share the file) opens the share sheet around the file to send. */
    @Test
    fun theShareButtonOpensTheShareSheet() {
        val activity = openPlan("_permissions" to mapOf("share" to true))
        val bar = (activity.supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment).binding.socialComponents.binding
        net.waitFor { bar.shareButton.visibility == android.view.View.VISIBLE }
        bar.shareButton.performClick()
        val chooser = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }
}
