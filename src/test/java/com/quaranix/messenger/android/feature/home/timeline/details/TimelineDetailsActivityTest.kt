package com.quaranix.messenger.android.feature.home.timeline.details

import app.messaging.SubscriptionAuthorizer
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.Fragment
import androidx.core.view.allViews
import androidx.test.core.app.ApplicationProvider
import app.core.dpToPx
import app.di2.AppComponent2
import app.network.NetworkFixture
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import com.quaranix.messenger.android.feature.photo.PhotoDetailExtras
import com.quaranix.messenger.android.io.persistence.data.ImageSource
import app.timeline.details.SharedPostDetailsFragment
import app.timeline.details.SharedWikiDetailsFragment
import app.timeline.details.TimelineItemFragment
import com.quaranix.messenger.android.views.AttachmentDocs
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import yf.TimelineInteractor

/** An item's details screen: the stored item picks its details fragment by type; a post shows its files and link previews, a page post its text and link previews; an item deleted from its menu or on the server closes the screen; a reported one is marked in the store. */
@RunWith(RobolectricTestRunner::class)
class TimelineDetailsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId); signIn(app.sharedPrefsStorage) }
    private val stored = (app.component as AppComponent2).getTimelineItemRepository().get()

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    /** A post made on the server, stored as an item of [type]. */
    private fun store(text: String, type: TimelineItemType) = runBlocking {
        val id = TimelineInteractor(net.api).createPost(net.userId, net.userId, text)!!.id
        stored.store(net.userId, listOf(net.api.getTimelineItem(id).body()!!.copy(type = type)))
        id
    }

    /** Lets the screen's loads, frames and compositions run until [check] holds (30 s at most: a loaded machine is slow). */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            if (check()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /** The social bar under the shown post. */
    private fun socialBar(activity: TimelineDetailsActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.commentsFragment) as com.quaranix.messenger.android.feature.home.news.CommentsFragment).binding.socialComponents

    private fun open(id: String) =
        Robolectric.buildActivity(TimelineDetailsActivity::class.java, Intent(app, TimelineDetailsActivity::class.java).putExtra("timelineItemId", id)).setup().get()

    private fun TimelineDetailsActivity.details(): Fragment? = supportFragmentManager.findFragmentById(R.id.detailsFragmentContainer)

    @Test
    fun aPostOpensInTheItemFragmentAWikiInTheSharedWikiFragmentAnUnlistedTypeInTheSharedPostFragment() {
        val post = open(store("hello details", TimelineItemType.POST))
        waitFor { post.details() is TimelineItemFragment }

        val wiki = open(store("a wiki", TimelineItemType.WIKI))
        waitFor { wiki.details() is SharedWikiDetailsFragment }

        val kudos = open(store("thanks", TimelineItemType.POST_KUDOS))
        waitFor { kudos.details() is SharedPostDetailsFragment }
    }

    @Test
    fun aPostNotStoredOnTheDeviceIsLoadedFromTheServer() {
        // Opened from a link, a notification or a bookmark: the device has no copy of the post.
        val id = runBlocking { TimelineInteractor(net.api).createPost(net.userId, net.userId, "only on the server")!!.id }
        val activity = open(id)
        waitFor { activity.details() is TimelineItemFragment }
        waitFor { activity.details()?.view?.texts().orEmpty().any { "only on the server" in it } }
    }

    /** A kudos post's details name the praised colleague, as its feed row does. */
    @Test
    fun aKudosPostsDetailsNameThePraised() {
        net.backend.addTimelineItem(mapOf("id" to "praise-item", "typeName" to "timeline-item", "itemType" to "praise",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "praisedSenders" to listOf(mapOf("id" to "uma", "displayName" to "Uma")),
            "data" to mapOf("message" to "thanks!", "praise" to mapOf("reason" to "for the help"))))
        val activity = open("praise-item")
        waitFor { activity.details()?.view?.texts().orEmpty().any { "thanks!" in it } }
        assertTrue(activity.details()!!.requireView().texts().any { "Uma" in it })
    }

    @Test
    fun aPostsFileShowsItsFileRowInTheDetails() {
        val file = AttachmentUpload("u1", "file-1", null, "report.pdf", "application/pdf", 3L, 1L, 2L,
            UploadState.UPLOADED, false)
        val id = runBlocking {
            val id = TimelineInteractor(net.api).submit(net.userId, listOf(net.userId), "see the file", listOf(file), null).body()!!.id
            stored.store(net.userId, listOf(net.api.getTimelineItem(id).body()!!))
            id
        }
        val activity = open(id)
        waitFor { activity.details() is TimelineItemFragment }
        fun android.view.View.fileRows(): List<AttachmentDocs> = if (this is AttachmentDocs) listOf(this)
            else (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).fileRows() } }.orEmpty()
        waitFor { activity.details()!!.requireView().fileRows().isNotEmpty() }
        assertEquals("report.pdf", activity.details()!!.requireView().fileRows().single().binding.attachmentName.text.toString())
        // The file shows as its row only, not also as its raw data under the post.
        assertTrue(activity.details()!!.requireView().texts().none { "Attachment(" in it })
    }

    /** A colleague a post's text mentions is a link in its details (as in its feed row): a tap opens her profile. */
    @Test
    fun aMentionInAPostsDetailsOpensTheColleaguesProfile() {
        net.backend.addUser("ann-lee", "pw")
        val activity = open(store("thanks @ann-lee", TimelineItemType.POST))
        fun android.view.View.body() = allViews.filterIsInstance<android.widget.TextView>().firstOrNull { it.text.toString() == "thanks @ann-lee" }
        val links = { activity.details()?.view?.body()?.let { (it.text as? android.text.Spanned)?.getSpans(0, it.text.length, android.text.style.ClickableSpan::class.java) }.orEmpty() }
        waitFor { links().isNotEmpty() }
        links().single().onClick(activity.details()!!.requireView().body()!!)
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("ann-lee", it.getStringExtra("contactId"))
        }
    }

    @Test
    fun aPagePostsTextAndLinkPreviewShowInTheDetails() {
        val preview = com.quaranix.messenger.android.io.model.LinkPreviewResponse(url = "https://x.test/page", title = "A page")
        val id = runBlocking {
            val id = TimelineInteractor(net.api).submit(net.userId, listOf(net.userId), "see https://x.test/page", emptyList(), listOf(preview)).body()!!.id
            stored.store(net.userId, listOf(net.api.getTimelineItem(id).body()!!.copy(type = TimelineItemType.PAGE)))
            id
        }
        val activity = open(id)
        waitFor { activity.details() is app.timeline.details.TimelineDetailsFragment }
        waitFor { "A page" in activity.details()!!.requireView().texts() }
        // The post's own text (the server's data.message) shows above it.
        assertTrue(activity.details()!!.requireView().texts().any { "see https://x.test/page" in it })
    }

    /** A page post's picture shows in its details as in the feed's row: loaded from the server by the signed-in app. */
    @Test
    fun aPagePostsPictureLoadsFromTheServerInTheDetails() {
        net.putPicturePost()
        runBlocking { stored.store(net.userId, listOf(net.api.getTimelineItem("pic").body()!!.copy(type = TimelineItemType.PAGE))) }
        val activity = open("pic")
        waitFor { activity.details() is app.timeline.details.TimelineDetailsFragment }
        waitFor { net.backend.requests.any { it.path!!.endsWith("/files/f1") && it.getHeader("Authorization") != null } }
    }

    /** A picture posted from the composer shows in the post's details, and a tap on it opens it on the photo screen. */
    @Test
    fun aPicturePostedFromTheComposerShowsInTheDetailsAndATapOpensItOnThePhotoScreen() {
        val picture = java.io.File(app.cacheDir, "p.png").apply { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", this) }
        val composer = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId)).setup().get()
        composer.findViewById<android.view.View>(R.id.choose_file_button).performClick()
        shadowOf(composer).receiveResult(shadowOf(composer).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture)))
        waitFor { composer.viewModel.selectedAttachments.value?.singleOrNull()?.state == UploadState.UPLOADED }
        composer.findViewById<android.widget.TextView>(R.id.post_text).setText("A picture")
        shadowOf(composer).clickMenuItem(R.id.menuPostTimelineItem)
        waitFor { composer.isFinishing }

        val id = runBlocking { net.api.getTimelineItems(net.userId, "PERSONAL_TIMELINE").body()!!.content.first().id }
        val activity = open(id)
        val tap = { (activity.findViewById<android.view.View>(R.id.postContentComposeView) as android.view.ViewGroup?)?.getChildAt(0)?.let { root ->
            (root as androidx.compose.ui.node.RootForTest).semanticsOwner.getAllSemanticsNodes(false).firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.action } } }
        waitFor { tap() != null }
        tap()!!()
        val photos = shadowOf(activity).nextStartedActivity.getParcelableArrayListExtra<ImageSource>(PhotoDetailExtras.PHOTO_LIST_KEY)!!
        assertEquals("https://${backend.Backend.HOST}/api/files/${composer.viewModel.selectedAttachments.value!!.single().serverUid}", photos.single().url)
    }

    @Test
    fun aPlainPostsLinkPreviewShowsInTheDetails() {
        val preview = com.quaranix.messenger.android.io.model.LinkPreviewResponse(url = "https://x.test/post", title = "A post link")
        val id = runBlocking {
            val id = TimelineInteractor(net.api).submit(net.userId, listOf(net.userId), "see https://x.test/post", emptyList(), listOf(preview)).body()!!.id
            stored.store(net.userId, listOf(net.api.getTimelineItem(id).body()!!))
            id
        }
        val activity = open(id)
        waitFor { activity.details() is TimelineItemFragment }
        waitFor { "A post link" in activity.details()!!.requireView().texts() }
    }

    /** A shared post's link previews keep one spacing between them when the post is shown again (its like count stored anew). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp")
    fun aSharedPostsPreviewsKeepTheirSpacingWhenThePostIsShownAgain() {
        val previews = listOf("1", "2").map { com.quaranix.messenger.android.io.model.LinkPreviewResponse(url = "https://x.test/$it", title = "link $it") }
        val id = runBlocking {
            val id = TimelineInteractor(net.api).submit(net.userId, listOf(net.userId), "two links", emptyList(), previews).body()!!.id
            stored.store(net.userId, listOf(net.api.getTimelineItem(id).body()!!.copy(type = TimelineItemType.POST_KUDOS)))
            id
        }
        val activity = open(id)
        waitFor { activity.details() is SharedPostDetailsFragment && "link 2" in activity.details()!!.requireView().texts() }
        val bar = socialBar(activity)
        bar.binding.likeButton.performClick()
        waitFor { bar.binding.likeCount.text.toString() == "1" }
        val list = (activity.details() as SharedPostDetailsFragment).binding.sharedPost.originalPost.attachmentsList
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(dpToPx(4), list.getChildAt(1).top - list.getChildAt(0).bottom)
    }

    /** A shared post's details show the post's text and the text its sharer wrote over it, as its feed row does. */
    @Test
    fun aSharedPostsDetailsShowTheSharersText() {
        net.backend.addTimelineItem(mapOf("id" to "shared-post", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to "first-author", "displayName" to "Ada"), "created" to 1L, "modified" to 1L, "data" to mapOf("text" to "the post"),
            "relevantShare" to mapOf("id" to "share-1", "author" to mapOf("id" to net.userId, "displayName" to "Me"), "data" to mapOf("text" to "look at this"))))
        val activity = open("shared-post")
        waitFor { activity.details() is SharedPostDetailsFragment && "the post" in activity.details()!!.requireView().texts() }
        assertTrue("look at this" in activity.details()!!.requireView().texts())
    }

    /** A post taller than the screen scrolls, so it can be read to its end. */
    @Test
    fun aPostTallerThanTheScreenScrolls() {
        val activity = open(store((1..40).joinToString("\n\n") { "line $it" }, TimelineItemType.POST))
        waitFor { activity.details()?.view?.texts().orEmpty().any { "line 40" in it } }
        val screen = activity.findViewById<android.view.View>(R.id.detailsFragmentContainer).parent as android.view.View
        assertTrue(screen.canScrollVertically(1))
    }

    /** A tap on the second link of a post's text opens that link's address, not the text's first link. */
    @Test
    fun eachLinkOfAPostsTextOpensItsOwnAddress() {
        val activity = open(store("see [one](https://x.test/1) or [two](https://x.test/2)", TimelineItemType.POST))
        fun android.view.View.postText(): android.widget.TextView? = (this as? android.widget.TextView)?.takeIf { "see one or two" in it.text }
            ?: (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).postText() } }
        waitFor { activity.details()?.view?.postText() != null }
        val view = activity.details()!!.requireView().postText()!!
        val text = view.text as android.text.Spanned
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java).maxBy { text.getSpanStart(it) }.onClick(view)
        assertEquals("https://x.test/2", shadowOf(activity).nextStartedActivity.dataString)
    }

    /** A link to another post with an anchor (a place on the post's page) opens that post's details. */
    @Test
    fun aLinkToAPostWithAnAnchorOpensThatPost() {
        val linked = runBlocking { TimelineInteractor(net.api).createPost(net.userId, net.userId, "the linked post")!!.id }
        val activity = open(store("see [it](https://${app.sharedPrefsStorage.getDomain()}/timeline/item/$linked#comments)", TimelineItemType.POST))
        fun android.view.View.postText(): android.widget.TextView? = (this as? android.widget.TextView)?.takeIf { "see it" in it.text }
            ?: (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).postText() } }
        waitFor { activity.details()?.view?.postText() != null }
        val view = activity.details()!!.requireView().postText()!!
        (view.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java).single().onClick(view) }
        val opened = Robolectric.buildActivity(TimelineDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor { opened.details()?.view?.texts().orEmpty().any { "the linked post" in it } }
    }

    @Test
    fun aDeletedItemClosesTheScreenAndAReportedItemIsMarkedInTheStore() {
        val id = store("report me", TimelineItemType.POST)
        val activity = open(id)

        // The server reports the item on its topic: the shown post's stored copy is marked reported.
        waitFor { activity.details() is TimelineItemFragment }
        push(id, com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemReportedResponse(id))
        waitFor { runBlocking(Dispatchers.IO) { stored.findById(id) }!!.item!!.isReported }

        // The author deletes it from its menu: the screen closes.
        fun android.view.View.header(): app.timeline.TimelineItemHeaderView? = this as? app.timeline.TimelineItemHeaderView
            ?: (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).header() } }
        waitFor { activity.details()!!.view?.header()?.optionsCallback != null }
        activity.details()!!.requireView().header()!!.let { it.getChildAt(it.childCount - 1) }.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("TimelineBottomSheet") != null }
        (activity.supportFragmentManager.findFragmentByTag("TimelineBottomSheet") as app.timeline.TimelineMoreOptionsSheet).binding.deleteButton.performClick()
        waitFor { activity.isFinishing }
        assertEquals(404, runBlocking { net.api.getTimelineItem(id) }.code())
    }

    @Test
    fun anItemsCommentsShowInItsPanelAndAReplyOpensTheCommentsThreadWithTheCommentAndItsReplies() {
        val id = store("with comments", TimelineItemType.POST)
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to id, "targetType" to "timeline-item", "message" to "first comment",
            "subCommentCount" to 1, "author" to mapOf("id" to "someone-else"))
        net.backend.commentBodies["r1"] = mapOf("id" to "r1", "targetId" to "c1", "targetType" to "comment", "message" to "a reply",
            "author" to mapOf("id" to "someone-else"))
        val activity = open(id)
        val comments = activity.supportFragmentManager.findFragmentById(R.id.commentsFragment) as com.quaranix.messenger.android.feature.home.news.CommentsFragment
        val list = comments.binding.commentsList
        waitFor { list.childCount == 1 }
        assertEquals("first comment", list.getChildAt(0).findViewById<android.widget.TextView>(R.id.message).text.toString())

        list.getChildAt(0).findViewById<android.view.View>(R.id.replyButton).performClick()
        val thread = shadowOf(activity).nextStartedActivity
        assertEquals("c1", thread.getStringExtra("parentComment"))
        val replies = Robolectric.buildActivity(com.quaranix.messenger.android.feature.comments.SubCommentActivity::class.java, thread).setup().get()
        val fragment = replies.supportFragmentManager.findFragmentById(R.id.subCommentsFragment) as com.quaranix.messenger.android.feature.comments.SubCommentsFragment
        waitFor { fragment.viewModel.replies.value?.map { it.comment.message } == listOf("a reply") }
        // The thread shows the comment replied to above its replies.
        val rows = replies.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.commentList)
        waitFor { rows.childCount == 2 }
        assertEquals(listOf("first comment", "a reply"), (0 until 2).map { rows.getChildAt(it).findViewById<android.widget.TextView>(R.id.message).text.toString() })
    }

    /** The app's socket, bound as the app binds it once its first screen resumes, and up: posts are opened after it. */
    private fun socketUp(): Pair<backend.StompBroker, com.quaranix.messenger.android.io.network.WebSocketService> {
        val broker = backend.StompBroker(net.backend)
        val service = Robolectric.buildService(com.quaranix.messenger.android.io.network.WebSocketService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, service.javaClass), service.onBind(null))
        Robolectric.buildActivity(android.app.Activity::class.java).setup()
        waitFor { broker.subscriptionsOf(net.userId).size == 3 }
        return broker to service
    }

    /** Another user's comment on the open post (the server announces it to the post's subscribers) shows in its comments. */
    @Test
    fun anotherUsersCommentOnTheOpenPostShowsInItsComments() {
        val (broker, service) = socketUp()
        val id = store("open here", TimelineItemType.POST)
        val comments = open(id).supportFragmentManager.findFragmentById(R.id.commentsFragment) as com.quaranix.messenger.android.feature.home.news.CommentsFragment
        net.backend.addUser("bob", "pw")
        waitFor { ("/user/topic/timeline-item" to id) in broker.subscriptionsOf(net.userId) }
        net.callAs("bob", "POST", "comments", """{"targetId":"$id","targetType":"timeline-item","message":"from bob"}""")
        waitFor { comments.binding.commentsList.childCount == 1 }
        assertEquals("from bob", comments.binding.commentsList.getChildAt(0).findViewById<android.widget.TextView>(R.id.message).text.toString())
        service.onDestroy()
    }

    /** With the socket up, a colleague's reply to a comment of the open post counts on the comment (its replies screen shows the count), and its deletion uncounts it. */
    @Test
    fun aColleaguesLiveReplyIsCountedOnItsCommentAndItsDeletionUncounted() {
        val (broker, service) = socketUp()
        val id = store("with a thread", TimelineItemType.POST)
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to id, "targetType" to "timeline-item", "message" to "first comment",
            "subCommentCount" to 0, "author" to mapOf("id" to "someone-else"))
        val comments = open(id).supportFragmentManager.findFragmentById(R.id.commentsFragment) as com.quaranix.messenger.android.feature.home.news.CommentsFragment
        waitFor { ("/user/topic/comment" to "c1") in broker.subscriptionsOf(net.userId) }
        net.backend.addUser("bob", "pw")
        net.callAs("bob", "POST", "comments", """{"targetId":"c1","targetType":"comment","message":"from bob"}""")
        val replies = { runBlocking(Dispatchers.IO) { comments.viewModel.commentDaoWrapper.getComment("c1")?.subCommentCount } }
        waitFor { replies() == 1 }
        net.callAs("bob", "DELETE", "comments/" + net.backend.commentBodies.values.single { it["message"] == "from bob" }["id"], "")
        waitFor { replies() == 0 }
        service.onDestroy()
    }

    /** A comment written on a post's details counts on the stored post, which the feed's row shows on the way back. */
    @Test
    fun aCommentWrittenInThePostsDetailsCountsOnTheStoredPost() {
        val id = store("talk here", TimelineItemType.POST)
        val comments = open(id).supportFragmentManager.findFragmentById(R.id.commentsFragment) as com.quaranix.messenger.android.feature.home.news.CommentsFragment
        waitFor { comments.viewModel.itemsSource.value is app.news.CommentItemState }
        comments.viewModel.sendComment("hello")
        waitFor { runBlocking { stored.getTimelineItem(id) }?.item?.commentCount == 1 }
    }

    /** The texts a view shows, its compositions' texts too. */
    private fun android.view.View.texts(): List<String> = when (this) {
        is android.widget.TextView -> listOf(text.toString())
        is androidx.compose.ui.node.RootForTest -> semanticsOwner.unmergedRootSemanticsNode.texts() +
            (this as android.view.ViewGroup).let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).texts() } }
        else -> (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).texts() } }.orEmpty()
    }
    private fun androidx.compose.ui.semantics.SemanticsNode.texts(): List<String> =
        androidx.compose.ui.semantics.SemanticsProperties.Text.let { key -> if (key in config) config[key].map { it.text } else emptyList() } +
            children.flatMap { it.texts() }

    /** The server's event [event] on the shown item's topic (not the comments' one, which takes its likes). */
    private fun push(id: String, event: Any) {
        val sockets = (app.component as AppComponent2).getWebSocketSubscriptionManager().get()
        sockets.subscriptionLiveData.entries.single { id in it.key && !it.key.startsWith(SubscriptionAuthorizer.path()) }.value.value = event
    }

    @Test
    fun aPostUpdatedOnTheServerShowsItsNewTextKeepingOnePollAndOneDeletedThereClosesTheScreen() {
        val id = store("before the edit", TimelineItemType.POST)
        val activity = open(id)
        waitFor { activity.details()?.view?.texts().orEmpty().any { "before the edit" in it } }

        val post = runBlocking { net.api.getTimelineItem(id).body()!! }
        push(id, com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse(
            com.quaranix.messenger.android.io.model.receive.WebSocketTimelineItemUpdatedResponse(id, post.author,
                com.quaranix.messenger.android.io.model.receive.WebSocketResponse.Target(id, "timeline-item"), post.data!!.copy(text = "after the edit"))))
        waitFor { activity.details()?.view?.texts().orEmpty().any { "after the edit" in it } }
        assertTrue(!activity.isFinishing)
        // Bound again, the details keep one likes and comments poll: once the loads end it alone runs in the model.
        val running = { activity.requireViewModel().coroutineContext[kotlinx.coroutines.Job]!!.children.count { it.isActive } }
        waitFor { running() <= 1 }
        assertEquals(1, running())

        // Deleted on the server first, as a real server does before it tells of it (a reload would store it again).
        runBlocking { net.api.deleteTimelineItem(id) }
        push(id, com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemDeletedResponse(id))
        waitFor { activity.isFinishing }
        assertEquals(activity.requireViewModel().notAvailableMessage.value, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(null, runBlocking(Dispatchers.IO) { stored.findById(id) })
    }

    @Test
    fun aPostsSocialBarIsShownOnceItsDetailsAreBound() {
        val activity = open(store("with a bar", TimelineItemType.POST))
        waitFor { activity.currentDetails != null }
        val bar = socialBar(activity)
        assertEquals(android.view.View.VISIBLE, bar.visibility)
    }

    /** A comment written before the post's details arrive keeps its count on the bar (it showed the count the post was stored with). */
    @Test
    fun aCommentWrittenBeforeThePostsDetailsArriveKeepsItsCount() {
        net.backend.addTimelineItem(mapOf("id" to "asking", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("text" to "ask @nobody")))
        net.backend.addUser("bob", "pw")
        net.callAs("bob", "POST", "comments", """{"targetId":"asking","targetType":"timeline-item","message":"first"}""")
        // The details (the colleagues the text mentions) come in late: after the reader's comment.
        val held = java.util.concurrent.CountDownLatch(1)
        net.backend.beforeAnswer = { r -> if (r.path.orEmpty().endsWith("users/nobody")) held.await(10, java.util.concurrent.TimeUnit.SECONDS) }
        val activity = open("asking")
        val comments = activity.supportFragmentManager.findFragmentById(R.id.commentsFragment) as com.quaranix.messenger.android.feature.home.news.CommentsFragment
        // The reader writes once the post's comments are loaded (a load answered after the comment would list the comments without it).
        waitFor { comments.viewModel.commentCount.value == 1 && net.backend.requests.any { it.path.orEmpty().endsWith("users/nobody") } }
        comments.viewModel.sendComment("hello")
        waitFor { socialBar(activity).binding.commentCount.text.toString() == "2" }
        held.countDown()
        waitFor { activity.currentDetails != null }
        assertEquals("2", socialBar(activity).binding.commentCount.text.toString())
    }

    @Test
    fun theBarsAndTheCommentInputsButtonsShowTheirIcons() {
        val activity = open(store("with icons", TimelineItemType.POST))
        waitFor { activity.currentDetails != null }
        val input = (activity.supportFragmentManager.findFragmentById(R.id.commentsFragment) as com.quaranix.messenger.android.feature.home.news.CommentsFragment).binding.inputBox.getBinding()
        with(socialBar(activity).binding) {
            for (button in listOf(likeButton, likesIcon, commentButton, shareButton, shareAsPost, bookmarkPost, subscribeButton) +
                    with(input) { listOf(cameraButton, galleryButton, documentButton, attachButton, sendButton) })
                assertTrue(activity.resources.getResourceEntryName(button.id), button.drawable != null)
        }
    }

    /** Opened at its comments (a feed row's Comment button), the post's comments sheet is open; opened plainly, it is not. */
    @Test
    fun openedAtItsCommentsThePostsCommentsSheetIsExpanded() {
        val id = store("comment on me", TimelineItemType.POST)
        for (atComments in listOf(true, false)) {
            val activity = Robolectric.buildActivity(TimelineDetailsActivity::class.java, Intent(app, TimelineDetailsActivity::class.java)
                .putExtra("timelineItemId", id).putExtra("scrollToComments", atComments)).setup().get()
            waitFor { activity.currentDetails != null }
            assertEquals(atComments, com.google.android.material.bottomsheet.BottomSheetBehavior.from(activity.commentsSheet).state ==
                com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /** Back on the opened comments sheet closes the sheet and keeps the post; a second Back leaves the screen. */
    @Test
    fun backClosesTheOpenedCommentsSheetThenTheScreen() {
        val activity = Robolectric.buildActivity(TimelineDetailsActivity::class.java, Intent(app, TimelineDetailsActivity::class.java)
            .putExtra("timelineItemId", store("comment on me", TimelineItemType.POST)).putExtra("scrollToComments", true)).setup().get()
        waitFor { activity.currentDetails != null }
        @Suppress("DEPRECATION") activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED,
            com.google.android.material.bottomsheet.BottomSheetBehavior.from(activity.commentsSheet).state)
        assertTrue(!activity.isFinishing)
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** A tap on the social bar itself (not on one of its buttons) opens the closed comments sheet. */
    @Test
    fun aTapOnTheSocialBarOpensTheCommentsSheet() {
        val activity = open(store("tap my bar", TimelineItemType.POST))
        waitFor { activity.currentDetails != null }
        val sheet = com.google.android.material.bottomsheet.BottomSheetBehavior.from(activity.commentsSheet)
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED, sheet.state)

        socialBar(activity).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED, sheet.state)
    }

    /** The bar's Comment button opens the comments sheet, whose input stays (the post may be commented on). */
    @Test
    fun theBarsCommentButtonOpensTheCommentsKeepingTheirInput() {
        val activity = open(store("talk about me", TimelineItemType.POST))
        waitFor { activity.currentDetails != null }
        socialBar(activity).binding.commentButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val comments = activity.supportFragmentManager.findFragmentById(R.id.commentsFragment) as com.quaranix.messenger.android.feature.home.news.CommentsFragment
        assertEquals(android.view.View.VISIBLE, comments.binding.inputBox.visibility)
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED,
            com.google.android.material.bottomsheet.BottomSheetBehavior.from(activity.commentsSheet).state)
    }

    @Test
    fun aLikeOnTheBarShowsTheNewLikeCount() {
        val activity = open(store("like me here", TimelineItemType.POST))
        val bar = socialBar(activity)
        waitFor { activity.currentDetails != null && bar.binding.likeCount.text.toString() == "0" }
        // The screen's first poll loads the count too: it is let finish first, so its answer is not stored over the like's.
        waitFor { net.backend.requests.any { it.method == "GET" && it.path!!.contains("/likes") } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(500)
        bar.binding.likeButton.performClick()
        waitFor { bar.binding.likeCount.text.toString() == "1" && bar.binding.likeButton.isSelected }
    }

    /** With the server's reactions on, a second tap on the bar's like takes the reader's like back. */
    @Test
    fun withReactionsASecondLikeTapTakesTheLikeBack() {
        net.backend.socialReactions += mapOf("reactionType" to "LIKE", "fallbackUnicode" to "+1")
        app.sharedPrefsStorage.setSocialReactions(listOf(com.quaranix.messenger.android.io.model.receive.SocialReaction("LIKE", "+1")))
        val activity = open(store("react here", TimelineItemType.POST))
        val bar = socialBar(activity)
        waitFor { activity.currentDetails != null && net.backend.requests.any { it.method == "GET" && it.path!!.contains("/likes") } }
        // As above, the first poll's answer is let land first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(500)
        bar.binding.likeButton.performClick()
        waitFor { bar.binding.likeCount.text.toString() == "1" }
        bar.binding.likeButton.performClick()
        waitFor { net.backend.requests.count { it.path!!.contains("/likes/") } == 2 }
        assertEquals("DELETE", net.backend.requests.last { it.path!!.contains("/likes/") }.method)
        waitFor { bar.binding.likeCount.text.toString() == "0" }
    }

    @Test
    fun aPostsHeaderNamesItsAuthor() {
        val activity = open(store("by ada", TimelineItemType.POST))
        fun android.view.View.header(): app.timeline.TimelineItemHeaderView? = this as? app.timeline.TimelineItemHeaderView
            ?: (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).header() } }
        waitFor { activity.details()?.view?.header()?.optionsCallback != null }
        assertEquals("ada", (activity.details()!!.requireView().header()!!.getChildAt(0) as android.widget.TextView).text.toString())
    }

    /** A plain post's details carry no "Story" label; a story's do. */
    @Test
    fun onlyAStorysDetailsShowTheStoryLabel() {
        for (type in listOf(TimelineItemType.POST, TimelineItemType.STORY_POST)) {
            val activity = open(store("a $type", type))
            waitFor { activity.details()?.view?.texts().orEmpty().any { "a $type" in it } }
            assertEquals(type == TimelineItemType.STORY_POST, activity.details()!!.requireView().findViewById<android.view.View>(R.id.storyTitleTextView).isShown)
        }
    }

    @Test
    fun aPlainPostsHeaderShowsNoRetryButtonSpinnerOrSecondMenuThatDoNothing() {
        val activity = open(store("a plain post", TimelineItemType.POST))
        fun android.view.View.header(): app.timeline.TimelineItemHeaderView? = this as? app.timeline.TimelineItemHeaderView
            ?: (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).header() } }
        waitFor { activity.details()?.view?.header()?.optionsCallback != null }
        // Only a command message's header (its timelineData) shows these, each with its action; a post's has none.
        val view = activity.details()!!.requireView()
        assertEquals(listOf(false, false, false, false), listOf(R.id.actionButton, R.id.burgerMenuButton, R.id.timelineBurgerMenu,
            R.id.loadingAnimationView).map { view.findViewById<android.view.View>(it).isShown })
    }

    @Test
    fun theToolbarShowsThePostsTitle() {
        val activity = open(store("titled", TimelineItemType.POST))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.timeline_post_details), activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
    }

    @Test
    fun theBookmarkOnTheBarSavesThePostAsABookmarkWithoutLikingItAndASecondTapRemovesIt() {
        val id = store("save me", TimelineItemType.POST)
        val activity = open(id)
        val bar = socialBar(activity)
        waitFor { activity.currentDetails != null }
        bar.binding.bookmarkPost.performClick()
        val saved = { (runBlocking { net.api.getBookmarks(0) }.body()!!["content"] as List<*>).map { (it as Map<*, *>)["targetId"] } }
        waitFor { saved() == listOf(id) }
        assertTrue(runBlocking { net.api.getLikers("timeline-item", id) }.body().orEmpty().isEmpty())
        // The saved state is read again: a second tap removes the bookmark.
        waitFor { activity.currentDetails?.item?.bookmarked == true }
        bar.binding.bookmarkPost.performClick()
        waitFor { saved().isEmpty() }
    }

    @Test
    fun aTapOnTheLikeCountOpensTheLikers() {
        val id = store("count me", TimelineItemType.POST)
        val activity = open(id)
        val bar = socialBar(activity)
        waitFor { activity.currentDetails != null }
        bar.binding.likeCount.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val likers = activity.supportFragmentManager.findFragmentByTag("likes") as app.likes.ui.LikesListFragment
        assertEquals(id, likers.requireArguments().getString("key_id"))
    }

    @Test
    fun thePollShowsTheServersLikeCountOnTheBar() {
        val id = store("liked elsewhere", TimelineItemType.POST)
        runBlocking { net.api.like("timeline-item", id, "someone-else") }
        val activity = open(id)
        val bar = socialBar(activity)
        waitFor { activity.currentDetails != null && bar.binding.likeCount.text.toString() == "1" }
    }

    /** An event item's details show the item's event on their card (its title, date line and members). */
    @Test
    fun anEventItemsDetailsShowItsEventsCard() {
        net.backend.addTimelineItem(mapOf("id" to "event-item", "typeName" to "timeline-item", "itemType" to "event",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L,
            "data" to mapOf("event" to mapOf("id" to "e1", "title" to "Summer party", "subtitle" to "Wednesday, 01. Jul", "memberCount" to 3))))
        val activity = open("event-item")
        waitFor { activity.details() is app.timeline.details.EventDetailsFragment }
        waitFor { activity.details()!!.requireView().texts().containsAll(listOf("Summer party", "Wednesday, 01. Jul", "3")) }
    }

    /** The header of the shown item (null until it is shown). */
    private fun TimelineDetailsActivity.header(): app.timeline.TimelineItemHeaderView? = details()?.view?.allViews?.filterIsInstance<app.timeline.TimelineItemHeaderView>()?.firstOrNull()

    /** A tap on the author's name in a post's details opens the author's profile. */
    @Test
    fun aTapOnThePostsAuthorInItsDetailsOpensTheAuthorsProfile() {
        val activity = open(store("by me", TimelineItemType.POST))
        waitFor { activity.header()?.optionsCallback != null }
        activity.header()!!.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(net.userId, opened.getStringExtra("contactId"))
    }

    /** Share in a post's menu (in its details) hands the post's web link to the share sheet. */
    @Test
    fun shareInThePostsMenuInItsDetailsSharesThePostsLink() {
        val id = store("share me", TimelineItemType.POST)
        val activity = open(id)
        waitFor { activity.header()?.optionsCallback != null }
        activity.header()!!.let { it.getChildAt(it.childCount - 1) }.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("TimelineBottomSheet") != null }
        (activity.supportFragmentManager.findFragmentByTag("TimelineBottomSheet") as app.timeline.TimelineMoreOptionsSheet).binding.likeButton.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://localhost/timeline/item/$id", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** The toolbar's close button closes the details. */
    @Test
    fun theToolbarsCloseButtonClosesTheDetails() {
        val activity = open(store("close me", TimelineItemType.POST))
        waitFor { activity.details() is TimelineItemFragment }
        activity.findViewById<android.view.View>(R.id.back_button).performClick()
        waitFor { activity.isFinishing }
    }

    /** A shared wiki article's card in the share's details opens the article in its wiki. */
    @Test
    fun aSharedWikiArticlesCardOpensTheArticle() {
        net.backend.addTimelineItem(mapOf("id" to "wiki-share", "typeName" to "timeline-item", "itemType" to "wiki",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L,
            "data" to mapOf("article" to mapOf("id" to "w1", "title" to "How to", "summary" to "the steps",
                "target" to mapOf("name" to "wiki-article", "params" to mapOf("id" to "w1", "senderId" to "s1", "appId" to "a1")),
                "app" to mapOf("id" to "a1", "name" to "Handbook")))))
        val activity = open("wiki-share")
        val card = { (activity.details() as? SharedWikiDetailsFragment)?.takeIf { it.view != null }?.binding?.sharedWiki?.wikiCard }
        waitFor { card()?.summaryText?.text?.toString() == "the steps" }
        card()!!.root.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(com.quaranix.messenger.android.feature.apps.wikis.WikiAppActivity::class.java.name, opened.component!!.className)
        assertEquals("w1", opened.getStringExtra("wikiAppClickedWikiId"))
    }

    /**
     * "Mark as read" over an unread share in the share's details marks the post read on the server (as the feed's header does)
     * and unmarks the share; the post itself stays on the server.
     */
    @Test
    fun markAsReadInASharesDetailsMarksThePostReadAndLeavesItOnTheServer() {
        net.backend.addTimelineItem(mapOf("id" to "unread-share", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("text" to "read me"),
            "relevantShare" to mapOf("id" to "s1", "author" to mapOf("id" to net.userId), "unread" to true, "data" to mapOf("text" to "see this"),
                "stickyExpiry" to System.currentTimeMillis() + 3_600_000)))
        net.backend.relevantShares += "s1"
        val activity = open("unread-share")
        val header = { (activity.details() as? SharedPostDetailsFragment)?.takeIf { it.view != null }?.binding?.sharedPost?.unreadIndicator }
        // The post is bound (its text shown) under the header.
        waitFor { "read me" in activity.details()?.view?.texts().orEmpty() && header()?.root?.visibility == android.view.View.VISIBLE }
        header()!!.markAsReadButton.performClick()
        waitFor { runBlocking { net.api.getTimelineItem("unread-share") }.let { it.code() != 200 || it.body()?.unread == false } }
        assertEquals(200, runBlocking { net.api.getTimelineItem("unread-share") }.code())
        waitFor { net.backend.relevantShares.isEmpty() }
    }
}
