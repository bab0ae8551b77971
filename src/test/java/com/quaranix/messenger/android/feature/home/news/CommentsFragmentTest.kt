package com.quaranix.messenger.android.feature.home.news

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.base.BaseActivity
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.comments.SubCommentActivity
import com.quaranix.messenger.android.feature.home.timeline.reportitem.ReportItemActivity
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import repository.LikeableItemRepository

/** The comments of one item on a screen: listed from the server, written, liked, replied to, their authors opened, an own one deleted and another's reported. */
@RunWith(RobolectricTestRunner::class)
class CommentsFragmentTest {
    class HostActivity : BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    private fun comment(id: String, author: String, created: Int) {
        net.backend.commentBodies[id] = mapOf("id" to id, "targetId" to "t1", "targetType" to "timeline-item", "message" to "text $id",
            "created" to created, "author" to mapOf("id" to author, "displayName" to author),
            "likeCount" to mapOf("count" to 0, "likedBySender" to false))
    }

    private fun open(permissions: PermissionsResponse): Pair<HostActivity, CommentsFragment> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = CommentsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.commentable = Commentable("t1", TargetTypeEnum.TIMELINE_ITEM, permissions = permissions)
        return activity to fragment
    }

    @Test
    fun theItemsCommentsAreListedWrittenLikedRepliedToAndTheOwnOneDeleted() {
        comment("mine", net.userId, 1)
        comment("theirs", "someone-else", 2)
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        val list = fragment.binding.commentsList
        net.waitFor { list.childCount == 2 }
        assertEquals(View.VISIBLE, fragment.binding.inputBox.visibility)
        val row = { id: String -> (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<android.widget.TextView>(R.id.message).text.toString() == "text $id" } }

        // Send takes no tap while the box is empty or blank; it posts the typed text and empties the box.
        assertFalse(fragment.binding.inputBox.binding.sendButton.isEnabled)
        fragment.binding.inputBox.setMessage("   ")
        assertFalse(fragment.binding.inputBox.binding.sendButton.isEnabled)
        fragment.binding.inputBox.setMessage("hello")
        fragment.binding.inputBox.binding.sendButton.performClick()
        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "hello" } }
        assertEquals("", fragment.binding.inputBox.getMessage())

        // A row's like likes the comment as the reader.
        row("theirs").findViewById<View>(R.id.likeButton).performClick()
        val likes = { runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.COMMENT, "theirs", mapOf(net.userId to net.userId)) } }
        net.waitFor { likes().count == 1 }

        // Reply opens the thread of that comment.
        row("theirs").findViewById<View>(R.id.replyButton).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SubCommentActivity::class.java.name, started.component!!.className)
        assertEquals("theirs", started.getStringExtra("parentComment"))
        // A tap on its author opens their profile.
        row("theirs").findViewById<View>(R.id.senderName).performClick()
        assertEquals("someone-else", shadowOf(activity).nextStartedActivity.getStringExtra("contactId"))

        // The reader's own comment offers edit and delete on a long press.
        row("mine").performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(listOf("Edit", "Delete"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        net.waitFor { !net.backend.commentBodies.containsKey("mine") }
    }

    /** The reader's own comment's Edit opens its thread with its text in the input; Send saves the changed text on the server. */
    @Test
    fun anOwnCommentsEditOpensItsThreadWhereSendSavesTheChange() {
        comment("mine", net.userId, 1)
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        val list = fragment.binding.commentsList
        net.waitFor { list.childCount == 1 }
        list.getChildAt(0).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        val thread = Robolectric.buildActivity(SubCommentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val box = thread.findViewById<comments.CommentInputBox>(R.id.firstRow)
        net.waitFor { box.getMessage() == "text mine" }
        box.setMessage("changed")
        box.getBinding().sendButton.performClick()
        net.waitFor { net.backend.commentBodies["mine"]?.get("message") == "changed" }
    }

    /** A long press on another's comment offers its report: the report screen opens for it, sends the typed reason and closes. */
    @Test
    fun anotherUsersCommentIsReportedFromItsLongPress() {
        comment("theirs", "someone-else", 1)
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        val list = fragment.binding.commentsList
        net.waitFor { list.childCount == 1 }
        assertTrue(list.getChildAt(0).performLongClick())
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.deleteComment).visibility)
        sheet.findViewById<View>(R.id.reportComment).performClick()
        val report = Robolectric.buildActivity(ReportItemActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(activity.getString(R.string.report_title), report.supportActionBar!!.title)
        report.findViewById<android.widget.EditText>(R.id.reason_input).setText("rude")
        report.findViewById<View>(R.id.submit_button).performClick()
        net.waitFor { report.isFinishing && !sheet.isShowing }
        assertEquals(listOf(mapOf("targetType" to "comments", "targetId" to "theirs", "reason" to "rude", "author" to net.userId)), net.backend.reports)
    }

    /** A web address in a comment is a link: a tap on it opens the app's own screen for it. */
    @Test
    fun aLinkInACommentOpensItsScreen() {
        net.backend.commentBodies["c"] = mapOf("id" to "c", "targetId" to "t1", "targetType" to "timeline-item",
            "message" to "see https://${backend.Backend.HOST}/timeline/item/t9", "author" to mapOf("id" to "someone-else"))
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        val list = fragment.binding.commentsList
        net.waitFor { list.childCount == 1 }
        val message = list.getChildAt(0).findViewById<android.widget.TextView>(R.id.message)
        val text = message.text as android.text.Spanned
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java).single().onClick(message)
        assertEquals("t9", shadowOf(activity).nextStartedActivity.getStringExtra("timelineItemId"))
    }

    @Test
    fun withTheAnalyticsLicenceAWrittenCommentIsTrackedAsCreated() {
        app.sharedPrefsStorage.settings.getBoolean("coyo_analytics_license_available", false).set(true)
        val (_, fragment) = open(PermissionsResponse(comment = true))
        fragment.binding.inputBox.setMessage("tracked")
        fragment.binding.inputBox.binding.sendButton.performClick()
        // Sent on the tracker's own thread: read as copies.
        val created = { fragment.viewModel.mixpanelManager.mixpanelApi.flushed.toList().firstOrNull { it.first == "create_comment" }?.second }
        net.waitFor { created() != null }
        assertEquals(net.backend.commentBodies.entries.single { it.value["message"] == "tracked" }.key, created()!!.getString("commentId"))
        assertEquals("t1", created()!!.getString("targetId"))
        assertEquals("timeline-item", created()!!.getString("targetType"))
    }

    @Test
    fun aCommentWithoutLikeDataIsLikedByItsLikeButton() {
        net.backend.commentBodies["bare"] = mapOf("id" to "bare", "targetId" to "t1", "targetType" to "timeline-item", "message" to "text bare",
            "created" to 1, "author" to mapOf("id" to "someone-else"))
        val (_, fragment) = open(PermissionsResponse(comment = true))
        val list = fragment.binding.commentsList
        net.waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.likeButton).performClick()
        net.waitFor { runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.COMMENT, "bare", mapOf(net.userId to net.userId)) }.count == 1 }
    }

    /** A comment the reader liked earlier comes back liked: its row shows the like, and its like button takes it back. */
    @Test
    fun aCommentLikedEarlierIsListedLikedAndItsLikeTakesItBack() {
        comment("theirs", "someone-else", 1)
        runBlocking { net.api.like(TargetTypeEnum.COMMENT.value, "theirs", net.userId) }
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        val list = fragment.binding.commentsList
        net.waitFor { list.childCount == 1 }
        val like = { list.getChildAt(0).findViewById<android.widget.TextView>(R.id.likeButton) }
        net.waitFor { like().isSelected && like().text.toString() == activity.getString(R.string.comments_like, 1) }
        like().performClick()
        net.waitFor { runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.COMMENT, "theirs", mapOf(net.userId to net.userId)) }.count == 0 }
    }

    /** The backend's socket side up, and the app's websocket service bound as the app binds it. */
    private fun socketService() = backend.StompBroker(net.backend).let {
        Robolectric.buildService(com.quaranix.messenger.android.io.network.WebSocketService::class.java).create().get().also {
            shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, it.javaClass), it.onBind(null))
        }
    }

    /** A tap on a comment's like likes it: the row shows it once the server announces it; a second tap takes it back. */
    @Test
    fun aLikedCommentShowsTheReadersLikeOnceTheServerAnnouncesItAndASecondTapTakesItBack() {
        val service = socketService()
        comment("theirs", "someone-else", 1)
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        val list = fragment.binding.commentsList
        net.waitFor { list.childCount == 1 }
        val like = { list.getChildAt(0).findViewById<android.widget.TextView>(R.id.likeButton) }
        val likes = { runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.COMMENT, "theirs", mapOf(net.userId to net.userId)) }.count }
        like().performClick()
        net.waitFor { like().isSelected && like().text.toString() == activity.getString(R.string.comments_like, 1) && likes() == 1 }
        like().performClick()
        net.waitFor { !like().isSelected && likes() == 0 }
        service.onDestroy()
    }

    /** With the server's reactions on (a comment's like goes through the reactions repository), the same holds. */
    @Test
    fun withReactionsACommentsSecondLikeTapTakesTheLikeBack() {
        net.backend.socialReactions += mapOf("reactionType" to "LIKE", "fallbackUnicode" to "+1")
        app.sharedPrefsStorage.setSocialReactions(listOf(com.quaranix.messenger.android.io.model.receive.SocialReaction("LIKE", "+1")))
        aLikedCommentShowsTheReadersLikeOnceTheServerAnnouncesItAndASecondTapTakesItBack()
    }

    /** With the server's reactions on, a comment's like the server refuses is told to the error handler, the comment left unliked. */
    @Test
    fun withReactionsACommentsLikeTheServerRefusesIsTold() {
        net.backend.socialReactions += mapOf("reactionType" to "LIKE", "fallbackUnicode" to "+1")
        app.sharedPrefsStorage.setSocialReactions(listOf(com.quaranix.messenger.android.io.model.receive.SocialReaction("LIKE", "+1")))
        comment("theirs", "someone-else", 1)
        val (_, fragment) = open(PermissionsResponse(comment = true))
        val list = fragment.binding.commentsList
        net.waitFor { list.childCount == 1 }
        net.backend.refuse = { if (it.path.orEmpty().contains("/likes/")) okhttp3.mockwebserver.MockResponse().setResponseCode(500) else null }
        list.getChildAt(0).findViewById<android.widget.TextView>(R.id.likeButton).performClick()
        net.waitFor { fragment.viewModel.errorHandler.errors.value != null }
        assertEquals(0, runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.COMMENT, "theirs", mapOf(net.userId to net.userId)) }.count)
    }

    /** A comment written on an item frozen for comments is refused, and the screen says commenting is locked. */
    @Test
    fun aCommentOnAFrozenItemSaysCommentingIsLocked() {
        net.backend.frozenTargets.add("t1")
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        fragment.binding.inputBox.setMessage("hello")
        fragment.binding.inputBox.binding.sendButton.performClick()
        net.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == activity.getString(R.string.shared_commenting_locked) }
        assertTrue(net.backend.commentBodies.isEmpty())
    }

    /** The comments of an item the reader may comment on, with a picture picked from the gallery for a comment. */
    private fun openWithAPickedPicture(): CommentsFragment {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        fragment.binding.inputBox.binding.galleryButton.performClick()
        val picked = android.net.Uri.fromFile(java.io.File(app.cacheDir, "a.png").apply { writeText("png") })
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(picked))
        return fragment
    }

    /** A picture picked from the gallery for a comment is listed under the box; one that fails to upload holds Send until a tap takes it off. */
    @Test
    fun aPictureThatFailsToUploadHoldsSendUntilItIsTakenOff() {
        net.backend.refuse = { r -> if (r.method == "POST" && r.path.orEmpty().endsWith("/files")) okhttp3.mockwebserver.MockResponse().setResponseCode(500) else null }
        val fragment = openWithAPickedPicture()
        fragment.binding.inputBox.setMessage("see this")
        val files = fragment.binding.inputBox.binding.attachmentsList
        net.waitFor { files.childCount == 1 && (files.adapter as uploads.UploadsAdapter).currentList.single().state == com.quaranix.messenger.android.io.model.UploadState.ERROR }
        assertFalse(fragment.binding.inputBox.binding.sendButton.isEnabled)
        files.getChildAt(0).performClick()
        net.waitFor { files.childCount == 0 && fragment.binding.inputBox.binding.sendButton.isEnabled }
    }

    /** A picture picked for a comment goes out with it, once the app's upload queue has stored it, and its row lists it. */
    @Test
    fun aPicturePickedForACommentGoesOutWithIt() {
        val fragment = openWithAPickedPicture()
        fragment.binding.inputBox.setMessage("see this")
        net.waitFor { fragment.binding.inputBox.binding.attachmentsList.childCount == 1 && fragment.binding.inputBox.binding.sendButton.isEnabled }
        fragment.binding.inputBox.binding.sendButton.performClick()

        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "see this" } }
        val file = (net.backend.commentBodies.values.single { it["message"] == "see this" }["attachments"] as List<*>).single() as Map<*, *>
        val read = okhttp3.Request.Builder().url("https://${backend.Backend.HOST}/api/files/${file["id"]}").build()
        assertEquals("png", net.authenticatedClient.newCall(read).execute().body!!.string())
        // The posted comment's row lists the file; a tap opens it.
        val shown = ArrayList<View>()
        net.waitFor { shown.apply { clear(); fragment.binding.commentsList.findViewsWithText(this, "a.png", View.FIND_VIEWS_WITH_TEXT) }.size == 1 }
        generateSequence(shown.single()) { it.parent as? View }.first { it is com.quaranix.messenger.android.views.AttachmentInfoView }.performClick()
        assertEquals("https://${backend.Backend.HOST}/api/files/${file["id"]}", shadowOf(fragment.requireActivity()).nextStartedActivity.dataString)
    }

    /** The comment box's camera source asks for files (several at once); the two picked are listed under the box. */
    @Test
    fun twoFilesPickedFromTheCommentBoxsCameraSourceAreListedUnderTheBox() {
        val (activity, fragment) = open(PermissionsResponse(comment = true))
        fragment.binding.inputBox.binding.cameraButton.performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, asked.intent.action)
        assertTrue(asked.intent.getBooleanExtra(android.content.Intent.EXTRA_ALLOW_MULTIPLE, false))
        val (a, b) = listOf("a", "b").map { android.net.Uri.fromFile(java.io.File(app.cacheDir, "$it.png").apply { writeText("png $it") }) }
        val picked = android.content.Intent().apply { clipData = android.content.ClipData.newRawUri("files", a).apply { addItem(android.content.ClipData.Item(b)) } }
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, picked)
        net.waitFor { fragment.binding.inputBox.binding.attachmentsList.childCount == 2 }
    }

    @Test
    fun theInputIsHiddenWithoutTheRightToComment() {
        val (_, fragment) = open(PermissionsResponse(comment = false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, fragment.binding.inputBox.visibility)
    }

    @Test
    fun anItemThatMayNotBeLikedHidesItsLikesRow() {
        val (_, fragment) = open(PermissionsResponse(comment = true, like = false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, fragment.binding.socialComponents.binding.likesContainer.visibility)
    }

    /** A tap on "Write a comment" puts the cursor in the comment box. */
    @Test
    fun writeACommentPutsTheCursorInTheBox() {
        val (_, fragment) = open(PermissionsResponse(comment = true))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(fragment.binding.inputBox.binding.inputBox.isFocused)
        fragment.binding.writeCommentButton.performClick()
        assertTrue(fragment.binding.inputBox.binding.inputBox.isFocused)
    }
}
