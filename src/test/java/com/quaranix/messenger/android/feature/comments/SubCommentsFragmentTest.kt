/*
 * Exercises the reply thread screen (SubCommentActivity hosting SubCommentsFragment) end to end
 * under Robolectric, against the fake backend in NetworkFixture. Its commentBodies map stands for
 * the comments stored on the server. Tests put comments into that map, open the activity with the
 * parent's id as the "parentComment" extra, then act through the CommentInputBox, the rows of
 * commentList, popup menus, dialogs and recorded intents. After each action they wait with
 * net.waitFor until the backend or the fragment's view model shows the result. The backend's
 * refuse, afterAnswer and frozenTargets hooks add server errors, delays and refusals, and
 * CameraStore supplies the camera's picture row.
 */
package com.quaranix.messenger.android.feature.comments

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.comments.CommunityCursorQuery
import app.di2.AppComponent2
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.winside.engage.android.R
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.model.UploadState
import comments.CommentInputBox
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import repository.LikeableItemRepository

/** A comment's reply thread on its own screen: its replies load, a reply is posted (with the files picked for it), and a frozen thread says so. */
@RunWith(RobolectricTestRunner::class)
class SubCommentsFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The fixture signs in by code and also into the app's own preference storage, before any
     * activity opens, in each test's fresh instance.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    /** The thread of comment c1 (one reply, r1, by someone else), open once its reply is listed. */
    private fun openThreadWithOneReply(): Pair<SubCommentActivity, SubCommentsFragment> {
        // r1 points at c1 through targetId with targetType "comment", and c1 itself belongs to the
        // timeline item t1.
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent",
            "subCommentCount" to 1, "author" to mapOf("id" to "someone-else"))
        net.backend.commentBodies["r1"] = mapOf("id" to "r1", "targetId" to "c1", "targetType" to "comment", "message" to "first reply",
            "author" to mapOf("id" to "someone-else"))
        // The thread is chosen only by the "parentComment" extra carrying the parent's id.
        val intent = Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java, intent).setup().get()
        // The fragment is found by its container id, so tests can read its view model directly.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.subCommentsFragment) as SubCommentsFragment
        // Waiting for exactly [r1] makes every caller start from a fully loaded thread.
        net.waitFor { fragment.viewModel.replies.value?.map { it.comment.id } == listOf("r1") }
        return activity to fragment
    }

    @Test
    fun theThreadsRepliesLoadAReplyIsPostedAndAFrozenThreadShowsAToast() {
        val (activity, fragment) = openThreadWithOneReply()
        // Opening the thread shows no toast and keeps the screen open.
        assertEquals(null, ShadowToast.getLatestToast())
        assertEquals(false, activity.isFinishing)

        // firstRow is the input box that sends replies in this thread.
        val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
        box.setMessage("my reply")
        box.getBinding().sendButton.performClick()
        // The first wait checks that the server stored the reply under c1; the second, that the
        // fragment's list grew from 1 to 2.
        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "my reply" && it["targetId"] == "c1" } }
        net.waitFor { fragment.viewModel.replies.value?.size == 2 }
        // The posted reply leaves the input, as a posted comment does.
        net.waitFor { box.getMessage().isEmpty() }

        // The reset clears earlier toasts, so the wait below can only match the toast from this
        // send.
        ShadowToast.reset()
        // Once c1 is in frozenTargets, the backend refuses the next post to it.
        net.backend.frozenTargets.add("c1")
        box.setMessage("again")
        box.getBinding().sendButton.performClick()
        net.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.frozen_reason) }
        // c1 still has two replies, r1 and "my reply", so the refused "again" was never stored.
        assertEquals(2, net.backend.commentBodies.values.count { it["targetId"] == "c1" })
    }

    /** A colleague picked from the reply box's "@" suggestions goes into the reply as their mention, "@" and their slug. */
    @Test
    fun aColleaguePickedFromTheReplyBoxsSuggestionsIsMentioned() {
        // Adds a second user with a slug and a display name on the backend.
        val ann = net.backend.addUser("ann-lee", "pw").also { net.backend.putProfile(it, mapOf("displayName" to "Ann Lee")) }
        // The contact is fetched into the app's contact repository first, on the IO dispatcher
        // while the test blocks, so the suggestions can find it.
        runBlocking(kotlinx.coroutines.Dispatchers.IO) { AppComponent2.createContactRepository(app.component as AppComponent2).fetch(ann) }
        val (activity, _) = openThreadWithOneReply()
        val text = activity.findViewById<CommentInputBox>(R.id.firstRow).getBinding().inputBox
        // "@an" is typed at the very start of an empty box, which is what the suggestion lookup
        // matches against.
        text.text.insert(0, "@an")
        net.pickTheOnlySuggestion()
        // The whole text is exactly the mention plus one space, so the typed "@an" was replaced
        // rather than added to.
        assertEquals("@ann-lee ", text.text.toString())
    }

    /** The reply box of [activity], with a file picked through its documents button. */
    private fun pickAFile(activity: SubCommentActivity): CommentInputBox {
        // Shared by the file tests: the box is returned so callers can type into it and send.
        val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
        box.getBinding().documentButton.performClick()
        val picked = android.net.Uri.fromFile(java.io.File(app.cacheDir, "notes.txt").apply { writeText("notes") })
        // Robolectric records the picker request; receiveResult answers it with RESULT_OK and the
        // file's Uri as data, as a document picker would. The file holds "notes", so its download
        // can be compared later.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().setData(picked))
        return box
    }

    /** A file picked for a reply is listed under the box, goes out with the reply, leaves the box with its text, and the reply's row opens it. */
    @Test
    fun aFilePickedForAReplyIsListedAndGoesOutWithIt() {
        val (activity, _) = openThreadWithOneReply()
        val box = pickAFile(activity)
        box.setMessage("see this")
        val files = box.getBinding().replyToRecycler
        // Sending waits until the file row is listed and Send is enabled; the failing-upload test
        // shows that Send stays off for an upload in ERROR.
        net.waitFor { files.childCount == 1 && box.getBinding().sendButton.isEnabled }
        box.getBinding().sendButton.performClick()

        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "see this" && it["targetId"] == "c1" } }
        // The stored reply carries exactly one attachment, and that attachment's id names the
        // uploaded file.
        val file = (net.backend.commentBodies.values.single { it["message"] == "see this" }["attachments"] as List<*>).single() as Map<*, *>
        val read = okhttp3.Request.Builder().url("https://${backend.Backend.HOST}/api/files/${file["id"]}").build()
        // Reading the file back with the signed-in client shows that the bytes stored are those of
        // the picked file.
        assertEquals("notes", net.authenticatedClient.newCall(read).execute().body!!.string())
        // After sending, the typed text is cleared and the file list under the box is hidden.
        net.waitFor { box.getMessage().isEmpty() && files.visibility == View.GONE }
        // The reply's row lists the file; a tap opens it as the type its name tells.
        val shown = ArrayList<View>()
        // The search for views showing "notes.txt" is retried until the row is bound; clear() runs
        // on each try, so matches from earlier tries do not pile up.
        net.waitFor { shown.apply { clear(); activity.findViewById<View>(R.id.commentList).findViewsWithText(this, "notes.txt", View.FIND_VIEWS_WITH_TEXT) }.size == 1 }
        // The walk goes up the parent chain from the matched text to the nearest
        // AttachmentInfoView, and the click is made on that view.
        generateSequence(shown.single()) { it.parent as? View }.first { it is com.quaranix.messenger.android.views.AttachmentInfoView }.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The opening intent carries the file's address and the MIME type taken from the .txt
        // name, text/plain.
        assertEquals("https://${backend.Backend.HOST}/api/files/${file["id"]} text/plain", "${opened.dataString} ${opened.type}")
    }

    /** A picked file the server refuses to store keeps Send off until a tap takes it off the reply. */
    @Test
    fun aFileThatFailsToUploadHoldsSendUntilItIsTakenOff() {
        // refuse answers every POST ending in /files, that is, every upload, with a 500; returning
        // null lets all other requests through as usual.
        net.backend.refuse = { r -> if (r.method == "POST" && r.path.orEmpty().endsWith("/files")) okhttp3.mockwebserver.MockResponse().setResponseCode(500) else null }
        val (activity, _) = openThreadWithOneReply()
        val box = pickAFile(activity)
        box.setMessage("see this")
        val files = box.getBinding().replyToRecycler
        // Sending is not tried until the single upload row reports ERROR.
        net.waitFor { files.childCount == 1 && (files.adapter as uploads.UploadsAdapter).currentList.single().state == UploadState.ERROR }
        assertEquals(false, box.getBinding().sendButton.isEnabled)
        // Once the failed row is removed, the typed text alone is enough to enable Send.
        files.getChildAt(0).performClick()
        net.waitFor { box.getBinding().sendButton.isEnabled }
    }

    /** A thread opened before its comment is stored (from a notification) shows the comment's count once the post's comments load it. */
    @Test
    fun aThreadOpenedBeforeItsCommentIsStoredShowsItsCountOnceItIs() {
        val (activity, fragment) = openThreadWithOneReply()
        // Loading t1's comments through CommunityCursorQuery writes c1 into the same store the
        // fragment reads through commentDaoWrapper, after the thread is already open.
        runBlocking { CommunityCursorQuery(net.api, fragment.viewModel.commentDaoWrapper).loadComments(listOf("t1")) }
        // Both texts come from c1 once it is stored; "Replies: 1" matches c1's subCommentCount of
        // 1.
        net.waitFor { activity.findViewById<android.widget.TextView>(R.id.postTitle).text.toString() == "Comments (1)" }
        assertEquals("Replies: 1", activity.findViewById<android.widget.TextView>(R.id.replyCount).text.toString())
    }

    /** A reply posted in a thread whose comment is stored (the post's comments shown first) counts among its replies, until its Delete. */
    @Test
    fun aPostedReplyRaisesTheThreadsReplyCountAndItsDeleteLowersIt() {
        // CREATE_COMMENT is granted as a global permission, since the own reply's Edit and Delete
        // are offered only where the reader may write.
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("CREATE_COMMENT"))
        val (activity, fragment) = openThreadWithOneReply()
        runBlocking { CommunityCursorQuery(net.api, fragment.viewModel.commentDaoWrapper).loadComments(listOf("t1")) }
        val count = activity.findViewById<android.widget.TextView>(R.id.replyCount)
        // The count starts at 1, taken from the stored c1, before anything is posted.
        net.waitFor { count.text.toString() == "Replies: 1" }
        val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
        box.setMessage("my reply")
        box.getBinding().sendButton.performClick()
        net.waitFor { fragment.viewModel.replies.value?.size == 2 }
        // The count rises to 2 only after the posted reply is in the list.
        net.waitFor { count.text.toString() == "Replies: 2" }
        val list = activity.findViewById<RecyclerView>(R.id.commentList)
        var mine: View? = null
        // The row whose message is "my reply" is kept in mine, retrying until that row is bound.
        net.waitFor { (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<android.widget.TextView>(R.id.message).text.toString() == "my reply" }.also { mine = it } != null }
        // It is listed under the reader's name.
        assertEquals("ada", mine!!.findViewById<android.widget.TextView>(R.id.senderName).text.toString())
        // A long press on the own reply opens its popup; item id 1 is the Delete that the test's
        // name refers to.
        mine!!.performLongClick()
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        // Both the list and the count must drop back to 1.
        net.waitFor { fragment.viewModel.replies.value?.size == 1 }
        net.waitFor { count.text.toString() == "Replies: 1" }
    }

    /** A reply sent before the thread's replies come stays listed: their answer, made before it, arrives after the reply's. */
    @Test
    fun aReplySentBeforeTheThreadsRepliesComeStaysListed() {
        // The latch opens once the backend has answered the reply's POST to /comments.
        val posted = java.util.concurrent.CountDownLatch(1)
        // afterAnswer runs after the backend answers. For the replies listing (targetIds=c1), it
        // holds for up to a second waiting for the POST, then 50 ms more, so the listing made
        // before the reply reaches the app after the reply's answer. The one-second cap keeps the
        // hook from blocking forever if no POST comes.
        net.backend.afterAnswer = { r -> if (r.method == "POST" && r.path.orEmpty().endsWith("/comments")) posted.countDown()
            else if (r.path.orEmpty().contains("targetIds=c1")) { posted.await(1, java.util.concurrent.TimeUnit.SECONDS); Thread.sleep(50) } }
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent")
        net.backend.commentBodies["r1"] = mapOf("id" to "r1", "targetId" to "c1", "targetType" to "comment", "message" to "first reply")
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java, Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")).setup().get()
        // The reply is sent right after setup, before the thread's replies have loaded.
        activity.findViewById<CommentInputBox>(R.id.firstRow).apply { setMessage("my reply"); getBinding().sendButton.performClick() }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.subCommentsFragment) as SubCommentsFragment
        // Two replies means r1 from the late listing plus the sent reply: the older answer must
        // not drop it.
        net.waitFor { fragment.viewModel.replies.value?.size == 2 }
    }

    /** A reply its author deleted since the thread was last open is no longer listed when it opens again. */
    @Test
    fun aReplyDeletedMeanwhileIsGoneWhenTheThreadOpensAgain() {
        val (activity, _) = openThreadWithOneReply()
        // The first screen is closed before r1 is removed on the backend.
        activity.finish()
        net.backend.commentBodies.remove("r1")
        val intent = Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")
        val again = Robolectric.buildActivity(SubCommentActivity::class.java, intent).setup().get()
        val fragment = again.supportFragmentManager.findFragmentById(R.id.subCommentsFragment) as SubCommentsFragment
        // Whatever the first opening kept of r1 must give way to the server's now-empty answer.
        net.waitFor { fragment.viewModel.replies.value?.isEmpty() == true }
    }

    /** A web address in a reply is a link: a tap on it opens the app's own screen for it. */
    @Test
    fun aLinkInAReplyOpensItsScreen() {
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent",
            "author" to mapOf("id" to "someone-else"))
        // The reply's text holds an address on the fake backend's host that points to timeline
        // item t9.
        net.backend.commentBodies["r1"] = mapOf("id" to "r1", "targetId" to "c1", "targetType" to "comment",
            "message" to "see https://${backend.Backend.HOST}/timeline/item/t9", "author" to mapOf("id" to "someone-else"))
        val intent = Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.commentList)
        net.waitFor { list.childCount == 1 }
        val message = list.getChildAt(0).findViewById<android.widget.TextView>(R.id.message)
        // The shown message is a Spanned with exactly one ClickableSpan; calling its onClick
        // stands in for a tap on the link.
        val text = message.text as android.text.Spanned
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java).single().onClick(message)
        // The started screen gets "t9", the last path segment of the address, as timelineItemId.
        assertEquals("t9", org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.getStringExtra("timelineItemId"))
    }

    @Test
    fun aLockedThreadOrOneClosedToWritingRefusesTheReplyAndSaysSo() {
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent",
            "author" to mapOf("id" to "someone-else"))
        // The same check runs twice: showFreezeComments set to true expects locked_reason, and
        // allowWritingComments set to false expects frozen_reason.
        for ((extra, value, text) in listOf(Triple("showFreezeComments", true, R.string.locked_reason),
                Triple("allowWritingComments", false, R.string.frozen_reason))) {
            // The reset makes each round match only its own toast.
            ShadowToast.reset()
            val intent = Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1").putExtra(extra, value)
            val activity = Robolectric.buildActivity(SubCommentActivity::class.java, intent).setup().get()
            val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
            box.setMessage("my reply")
            box.getBinding().sendButton.performClick()
            net.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(text) }
            // commentBodies still holds only c1, so neither send reached the server.
            assertEquals(1, net.backend.commentBodies.size)
        }
    }

    @Test
    fun replyOnAnotherUsersReplyStartsTheAnswerWithTheirNameAndItsLikeStillLikesIt() {
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent",
            "author" to mapOf("id" to "someone-else", "displayName" to "Bob"))
        // r1 has a third author, with a display name and no likes yet, so both Reply and Like act
        // on another user's reply.
        net.backend.commentBodies["r1"] = mapOf("id" to "r1", "targetId" to "c1", "targetType" to "comment", "message" to "first reply",
            "author" to mapOf("id" to "third", "displayName" to "Cy"), "likeCount" to mapOf("count" to 0, "likedBySender" to false))
        val intent = Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.subCommentsFragment) as SubCommentsFragment
        val list = activity.findViewById<RecyclerView>(R.id.commentList)
        net.waitFor { list.childCount == 1 }

        // Reply readies an answer to Cy ("@Cy " in the input); the rows stay tappable.
        list.getChildAt(0).findViewById<View>(R.id.replyButton).performClick()
        // After Reply, the view model's isLoading holds the display name of the author being
        // answered.
        net.waitFor { fragment.viewModel.isLoading.value == "Cy" }
        net.waitFor { activity.findViewById<CommentInputBox>(R.id.firstRow).getMessage() == "@Cy " }
        list.getChildAt(0).findViewById<View>(R.id.likeButton).performClick()
        // The likes are read straight from the backend on each try until r1 shows one like; the
        // map passes the signed-in user's id as both key and value.
        net.waitFor { runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.COMMENT, "r1", mapOf(net.userId to net.userId)) }.count == 1 }
    }

    @Test
    fun aReplyWithoutLikeDataIsLikedByItsLikeButton() {
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent",
            "author" to mapOf("id" to "someone-else"))
        // This reply has no likeCount at all, unlike r1 in the test above.
        net.backend.commentBodies["r1"] = mapOf("id" to "r1", "targetId" to "c1", "targetType" to "comment", "message" to "bare reply",
            "author" to mapOf("id" to "someone-else"))
        val intent = Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.commentList)
        net.waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.likeButton).performClick()
        net.waitFor { runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.COMMENT, "r1", mapOf(net.userId to net.userId)) }.count == 1 }
    }

    @Test
    fun theReadersOwnReplyOffersEditAndDeleteAndItsDeleteRemovesItAnotherUsersItsReportAndAReplyStartedMeanwhileIsNew() {
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent",
            "author" to mapOf("id" to "someone-else"))
        // r1 is another user's reply (created 1), and r2 is the reader's own (created 2).
        net.backend.commentBodies["r1"] = mapOf("id" to "r1", "targetId" to "c1", "targetType" to "comment", "message" to "theirs",
            "created" to 1L, "author" to mapOf("id" to "someone-else"))
        net.backend.commentBodies["r2"] = mapOf("id" to "r2", "targetId" to "c1", "targetType" to "comment", "message" to "mine",
            "created" to 2L, "author" to mapOf("id" to net.userId))
        // The reader may write comments (edit and delete are offered only where they may write).
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("CREATE_COMMENT"))
        val intent = Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.commentList)
        net.waitFor { list.childCount == 2 }
        // row returns the single bound row whose message matches the text, and throws if none or
        // several match.
        val row = { text: String -> (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<android.widget.TextView>(R.id.message).text.toString() == text } }
        // Another user's reply offers its report: the sheet's report row opens the report screen for it.
        assertEquals(true, row("theirs").performLongClick())
        // Idling the main looper lets the dialog show before its report row is looked up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.reportComment).performClick()
        // The report screen is started for r1 by its itemId.
        assertEquals("r1", org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.getStringExtra("itemId"))
        // Edit picked on the own reply, then Reply tapped on the other one: the text typed then is a new reply, the own one stays.
        val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
        // edit long-presses the own reply and picks popup item 0, the Edit item.
        val edit = { row("mine").performLongClick(); org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(0, 0) }
        edit()
        net.waitFor { box.getMessage() == "mine" }
        // Tapping Reply on the other row after Edit must end editing, so the text sent next is a
        // new reply.
        row("theirs").findViewById<View>(R.id.replyButton).performClick()
        box.setMessage("a new reply")
        box.getBinding().sendButton.performClick()
        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "a new reply" } }
        // On the server, r2 still reads "mine", so the send did not overwrite it.
        assertEquals("mine", net.backend.commentBodies["r2"]!!["message"])
        // Edit picked again, then its Delete removes it on the server, and the next text is a new reply too.
        edit()
        net.waitFor { box.getMessage() == "mine" }
        assertEquals(true, row("mine").performLongClick())
        // Item 1 of the same popup deletes r2, even though Edit was picked just before.
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        net.waitFor { !net.backend.commentBodies.containsKey("r2") }
        box.setMessage("another reply")
        box.getBinding().sendButton.performClick()
        // After the delete, the next send is stored as a new reply under c1.
        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "another reply" && it["targetId"] == "c1" } }
    }

    /** Edit on the reader's own reply puts its text in the input; Send saves the changed text on the server and the row shows it. */
    @Test
    fun editOnTheReadersOwnReplySavesItsChangedText() {
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent",
            "author" to mapOf("id" to "someone-else"))
        net.backend.commentBodies["r2"] = mapOf("id" to "r2", "targetId" to "c1", "targetType" to "comment", "message" to "mine",
            "created" to 2L, "author" to mapOf("id" to net.userId))
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("CREATE_COMMENT"))
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java, Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.commentList)
        // Unlike the earlier helper, this row returns null when nothing matches, so it can be used
        // inside waits.
        val row = { text: String -> (0 until list.childCount).map { list.getChildAt(it) }
            .singleOrNull { it.findViewById<android.widget.TextView>(R.id.message).text.toString() == text } }
        net.waitFor { row("mine") != null }
        row("mine")!!.performLongClick()
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(0, 0)
        val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
        net.waitFor { box.getMessage() == "mine" }
        box.setMessage("changed")
        box.getBinding().sendButton.performClick()
        // The wait needs both the server's copy and the shown row to read "changed".
        net.waitFor { net.backend.commentBodies["r2"]?.get("message") == "changed" && row("changed") != null }
        // Only c1 and r2 exist, so the edit created no extra reply.
        assertEquals(2, net.backend.commentBodies.values.count { it["targetId"] == "c1" || it["id"] == "c1" })
    }

    /** An edit the server refuses keeps the changed text in the input, and the next Send saves it as the edit, not as a new reply. */
    @Test
    fun aRefusedEditIsSavedAsTheEditOnTheNextSend() {
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "message" to "parent")
        net.backend.commentBodies["r2"] = mapOf("id" to "r2", "targetId" to "c1", "targetType" to "comment", "message" to "mine", "author" to mapOf("id" to net.userId))
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("CREATE_COMMENT"))
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java, Intent(app, SubCommentActivity::class.java).putExtra("parentComment", "c1")).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.subCommentsFragment) as SubCommentsFragment
        net.waitFor { fragment.viewModel.replies.value?.size == 1 }
        // Editing is started on the view model directly, with the thread's only reply.
        fragment.viewModel.editComment(fragment.viewModel.replies.value!![0]!!)
        // refuse fails the first PUT with a 500 and, in the same call, replaces itself with { null
        // }, so only that one request fails.
        net.backend.refuse = { r -> if (r.method == "PUT") okhttp3.mockwebserver.MockResponse().setResponseCode(500).also { net.backend.refuse = { null } } else null }
        val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
        box.setMessage("changed")
        box.getBinding().sendButton.performClick()
        // The error handler gets a value once the refused edit has come back.
        net.waitFor { fragment.viewModel.errorHandler.errors.value != null }
        assertEquals("changed", box.getMessage())
        box.getBinding().sendButton.performClick()
        // The wait ends on either result, an edited r2 or a third comment, so the assertion below
        // can tell which one happened.
        net.waitFor { net.backend.commentBodies["r2"]?.get("message") == "changed" || net.backend.commentBodies.size > 2 }
        // Exactly "changed" and "parent" remain: r2 was edited and no new reply was added.
        assertEquals(listOf("changed", "parent"), net.backend.commentBodies.values.map { it["message"].toString() }.sorted())
    }

    /** A tap on a reply's sender name opens that colleague's profile. */
    @Test
    fun aTapOnARepliesSenderOpensTheirProfile() {
        val (activity, _) = openThreadWithOneReply()
        val list = activity.findViewById<RecyclerView>(R.id.commentList)
        var reply: View? = null
        net.waitFor { (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<android.widget.TextView>(R.id.message).text.toString() == "first reply" }.also { reply = it } != null }
        // Only the sender's name in the row is tapped, not the whole row.
        reply!!.findViewById<View>(R.id.senderName).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The started intent names ContactDetailsActivity with r1's author id as contactId.
        assertEquals(com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity::class.java.name to "someone-else",
            opened.component?.className to opened.getStringExtra("contactId"))
    }

    /** With the media permission, the gallery button opens the picker; a picture picked there goes out with the reply. */
    @Test
    fun aPicturePickedFromTheGalleryGoesOutWithTheReply() {
        // Every permission listed by mediaPermission is granted before the screen opens.
        shadowOf(app).grantPermissions(permissions.mediaPermission())
        val (activity, _) = openThreadWithOneReply()
        val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
        box.getBinding().attachButton.performClick()
        box.getBinding().galleryButton.performClick()
        // Robolectric keeps the picker request; it is answered below with a picked file.
        val request = shadowOf(activity).nextStartedActivityForResult
        val picked = android.net.Uri.fromFile(java.io.File(app.cacheDir, "beach.jpg").apply { writeText("jpg") })
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(picked))
        box.setMessage("look")
        // The send waits for the picture's row and an enabled Send, as in the document picker
        // test.
        net.waitFor { box.getBinding().replyToRecycler.childCount == 1 && box.getBinding().sendButton.isEnabled }
        box.getBinding().sendButton.performClick()
        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "look" && it["targetId"] == "c1" } }
        val file = (net.backend.commentBodies.values.single { it["message"] == "look" }["attachments"] as List<*>).single() as Map<*, *>
        val read = okhttp3.Request.Builder().url("https://${backend.Backend.HOST}/api/files/${file["id"]}").build()
        // The stored bytes, "jpg", are those of the picked picture.
        assertEquals("jpg", net.authenticatedClient.newCall(read).execute().body!!.string())
    }

    /** The camera button opens the camera; the photo it hands back (a MediaStore picture, queued by its file path) is uploaded and goes out with the reply. */
    @Test
    fun aPhotoTakenWithTheCameraGoesOutWithTheReply() {
        // The photo file is created under a DCIM folder in the cache, with its parent folders made
        // first.
        val photo = java.io.File(app.cacheDir, "DCIM/photo.jpg").apply { parentFile!!.mkdirs(); writeText("jpg") }
        // Registering CameraStore under "camera.test" lets the content Uri handed back below
        // resolve to it.
        Robolectric.setupContentProvider(CameraStore::class.java, "camera.test")
        // The store returns this path for every query.
        CameraStore.path = photo.path
        val (activity, _) = openThreadWithOneReply()
        val box = activity.findViewById<CommentInputBox>(R.id.firstRow)
        box.getBinding().cameraButton.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The camera's result is a content Uri in that store; the path in its DATA column leads to
        // the photo file.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://camera.test/images/7")))
        box.setMessage("snap")
        val files = box.getBinding().replyToRecycler
        // The wait ends in either final state, so a failed upload shows up as the mismatch below
        // and not as a timeout.
        net.waitFor { files.childCount == 1 && (files.adapter as uploads.UploadsAdapter).currentList.single().state.let { it == UploadState.UPLOADED || it == UploadState.ERROR } }
        assertEquals(UploadState.UPLOADED, (files.adapter as uploads.UploadsAdapter).currentList.single().state)
        box.getBinding().sendButton.performClick()
        net.waitFor { net.backend.commentBodies.values.any { it["message"] == "snap" && it["targetId"] == "c1" } }
    }

    /** A picture store: each picture's DATA column names the file [path]. */
    class CameraStore : android.content.ContentProvider() {
        /**
         * The path is kept on the companion because Robolectric creates the provider instance; the
         * test sets the file here before any query.
         */
        companion object { var path = "" }
        override fun onCreate() = true
        /**
         * The Uri, projection, selection, arguments and sort are all ignored: every query returns
         * one row with one DATA column holding path.
         */
        override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            android.database.MatrixCursor(arrayOf(android.provider.MediaStore.Images.Media.DATA)).apply { addRow(arrayOf<Any>(path)) }
        /**
         * Every Uri reports the type image/jpeg.
         */
        override fun getType(uri: android.net.Uri) = "image/jpeg"
        /**
         * Writes change nothing: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?) = null
        override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
