/*
 * Runs the post composer, CreateTimelineItemActivity, under Robolectric against a NetworkFixture
 * backend, and checks what reaches the server: text, recipients, mentions, link previews and
 * attachments. It also covers the post action's enabled state, failure handling, the pickers and
 * shared data. open() installs a static BaseActivity.injector that fills the activity's fields and
 * builds its view model for a sender named Page with id page-1. stop() clears that injector before
 * closing the database and the fixture, so no later test inherits it. Tests that need the real app
 * graph sign the application's storage in and start the activity from an Intent carrying senderId.
 * Server state is read back from the timeline-items listing through the authenticated client.
 */
package com.quaranix.messenger.android.feature.home.timeline.createitem

import android.app.Activity
import android.content.Intent
import app.di2.AppComponent2
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import android.view.MotionEvent
import app.gesture.TapState
import app.linkpreview.TimelineStateObserver
import app.linkpreview.TimelineTouchListener
import app.message.repository.ShareData
import createitem.PostState
import org.robolectric.shadows.ShadowToast
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.linkpreview.TimelineClickListener
import app.linkpreview.TimelineUiUpdater
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.databinding.ActivityCreateTimelineItemBinding
import com.quaranix.messenger.android.io.model.UploadState
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.base.ActivityInjector
import app.base.BaseActivity
import app.channel.ChannelActivityTest
import app.core.AnalyticsTracker
import app.core.FileHelper
import app.core.Uniqizer
import app.message.repository.AttachmentDaoWrapper
import app.messaging.FileUploader
import app.network.NetworkFixture
import backend.Backend
import base.FeatureManager
import com.bumptech.glide.Glide
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import okhttp3.Request
import oo.MentionPopupBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import translations.TranslationsRepository
import yf.LinkPreviewInteractor
import yf.TimelineInteractor

@RunWith(RobolectricTestRunner::class)
class CreateTimelineItemActivityTest {

    /**
     * Sign-in happens at construction, so every test starts with a signed-in fixture.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    /**
     * Main-thread queries are allowed on this in-memory database, unlike Room's default.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun stop() {
        // The injector is static, so it is reset here before the next test builds an activity.
        BaseActivity.injector = null
        db.close()
        net.stop()
    }

    private fun open(): CreateTimelineItemActivity {
        val analytics = AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI())
        // The injector is handed the activity and sets each dependency by hand; the cast fails for
        // any other activity type.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            activity as CreateTimelineItemActivity
            activity.imageLoader = ImageLoader(net.context, Glide.with(net.context)) { it }
            activity.sharedPreferences = net.prefs
            activity.featureFlags = FeatureManager(net.prefs)
            activity.mentionHandlerProvider = javax.inject.Provider { MentionPopupBase() }
            // The model goes into the activity's own viewModelStore, keyed by its class, through a
            // factory that ignores the requested class.
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = CreateTimelineItemViewModel(
                    TimelineInteractor(net.api), net.errorHandler, Dispatchers.IO, FileUploader(), AttachmentDaoWrapper(db.fileUploadDao()),
                    Uniqizer(), LinkPreviewInteractor(net.api), analytics, TranslationsRepository(net.context.resources, { emptyMap() }),
                    SavedStateHandle(mapOf("senderId" to "page-1", "senderName" to "Page")), FileHelper()) as T
            })[CreateTimelineItemViewModel::class]
        }
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(CreateTimelineItemActivity::class.java).setup().get()
    }

    private fun postText(activity: CreateTimelineItemActivity) = activity.findViewById<TextView>(R.id.post_text)

    @Test
    fun theTitleIsTheSendersNameTheAttachmentsListRunsDownAndTheLinkPreviewsAcross() {
        val activity = open()
        assertEquals("Page", activity.supportActionBar!!.title.toString())
        // Both lists must use a LinearLayoutManager; the cast fails otherwise.
        fun orientation(id: Int) = (activity.findViewById<RecyclerView>(id).layoutManager as androidx.recyclerview.widget.LinearLayoutManager).orientation
        assertEquals(RecyclerView.VERTICAL, orientation(R.id.media_list))
        assertEquals(RecyclerView.HORIZONTAL, orientation(R.id.link_preview_list))
    }

    @Test
    fun aTypedLinkShowsThePreviewTheServerHasForIt() {
        // Only this URL has a page on the backend; the second link in the text has none.
        net.backend.webPages["https://news.example.com/a"] = mapOf("title" to "Big news")
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.link_preview_list)

        // A link the server cannot preview shows none
        postText(activity).setText("See https://news.example.com/a and https://unknown.example.com/b")

        // One adapter item and one laid-out child: the known link gets a preview and the unknown
        // one gets none.
        net.waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        // The preview's first child view holds the title text.
        assertEquals("Big news", ((list.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())

        // Once the text no longer holds the link its preview goes
        postText(activity).setText("Nothing to see")
        net.waitFor { list.adapter!!.itemCount == 0 }

        // A preview taken off the post stays off and is not posted
        postText(activity).setText("See https://news.example.com/a")
        // Once the preview is laid out, its second child is clicked to take it off the post.
        net.waitFor { list.childCount == 1 }
        (list.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        net.waitFor { list.adapter!!.itemCount == 0 }
        // Editing text that still holds the link does not bring the dismissed preview back, and
        // the post below carries no preview title.
        postText(activity).setText("See https://news.example.com/a now")
        shadowOf(activity).clickMenuItem(R.id.menuPostTimelineItem)
        net.waitFor { activity.isFinishing }
        val read = Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()
        assertFalse(net.authenticatedClient.newCall(read).execute().body!!.string().contains("Big news"))
    }

    @Test
    fun aPostedTextIsStoredOnTheSendersTimelineAndTheScreenClosesWithOk() {
        val activity = open()
        postText(activity).setText("Hello all")

        shadowOf(activity).clickMenuItem(R.id.menuPostTimelineItem)

        net.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val read = Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()
        val body = net.authenticatedClient.newCall(read).execute().body!!.string()
        // The raw JSON must hold the message, the page as the sole recipient and the signed-in
        // user as author; the body doubles as the failure message.
        assertTrue(body, body.contains("\"message\":\"Hello all\"") && body.contains("\"recipients\":[{\"id\":\"page-1\"}]") && body.contains("\"author\":{\"id\":\"${net.userId}\""))
    }

    @Test
    fun thePostActionIsOffWhileTheTextIsBlank() {
        val activity = open()
        // Idling the main looper runs queued work, such as the menu rebuild, before each check.
        val idle = { shadowOf(android.os.Looper.getMainLooper()).idle() }
        idle()
        // With the text still empty at start, Post is off.
        assertFalse(activity.postMenuItem!!.isEnabled)
        postText(activity).setText("Hello all")
        idle()
        assertTrue(activity.postMenuItem!!.isEnabled)
        // The menu rebuilt after the change keeps the item off.
        postText(activity).setText("  ")
        idle()
        // Text of only spaces counts as blank.
        assertFalse(activity.postMenuItem!!.isEnabled)
        // While a post goes out, a text change and the menu rebuilt after it keep the item off (a second post)
        activity.viewModel.postState.value = PostState.IN_PROGRESS
        postText(activity).setText("Hello all")
        idle()
        assertFalse(activity.postMenuItem!!.isEnabled)
    }

    @Test
    fun aRefusedPostShowsTheFailureAndTheScreenStays() {
        val activity = open()
        postText(activity).setText("Hello all")
        // With maintenance on, the backend refuses the post.
        net.backend.maintenance = true

        shadowOf(activity).clickMenuItem(R.id.menuPostTimelineItem)

        // The failure shows as a toast carrying the create-failed string.
        net.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.timeline_create_item_failed) }
        // The screen has neither finished nor been left behind a showing progress dialog.
        assertFalse(activity.isFinishing || activity.progressDialog().isShowing)
        // Post is on again for another try.
        assertTrue(activity.postMenuItem!!.isEnabled)
        net.backend.maintenance = false
        val read = Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()
        // The server listing holds no copy of the refused post.
        assertFalse(net.authenticatedClient.newCall(read).execute().body!!.string().contains("Hello all"))
    }

    @Test
    fun aPickedFileIsUploadedByTheAppsQueueAndGoesOutWithThePost() {
        val app = ApplicationProvider.getApplicationContext<com.quaranix.messenger.android.CoyoApplication>()
        // This test and the ones like it use the application's real graph instead of open(),
        // signing its own storage in.
        net.signIn(app.sharedPrefsStorage)
        val intent = Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId).putExtra("senderName", "Ada")
        val activity = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, intent).setup().get()
        val picked = Uri.fromFile(java.io.File(app.cacheDir, "a.png").apply { writeText("png") })

        activity.findViewById<View>(R.id.choose_file_button).performClick()
        // The picker's result goes back against the intent the activity started, with the picked
        // file's uri as data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The condition is exactly one selected attachment, in state UPLOADED.
        net.waitFor { activity.viewModel.selectedAttachments.value?.singleOrNull()?.state == UploadState.UPLOADED }
        // serverUid is the id the server gave the upload; the file is read back under it below.
        val uid = activity.viewModel.selectedAttachments.value!!.single().serverUid!!
        postText(activity).setText("With a file")
        shadowOf(activity).clickMenuItem(R.id.menuPostTimelineItem)

        net.waitFor { activity.isFinishing }
        val read = Request.Builder().url("https://${Backend.HOST}/api/files/$uid").build()
        // The stored content is the bytes written to a.png.
        assertEquals("png", net.authenticatedClient.newCall(read).execute().body!!.string())
        val items = Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()
        assertTrue(net.authenticatedClient.newCall(items).execute().body!!.string().contains(uid))

        // The next post, with no file picked, carries none.
        val next = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, intent).setup().get()
        // next is a fresh activity built from the same intent, with no file picked.
        postText(next).setText("Only text")
        shadowOf(next).clickMenuItem(R.id.menuPostTimelineItem)
        net.waitFor { next.isFinishing }
        val newest = org.json.JSONObject(net.authenticatedClient.newCall(items).execute().body!!.string()).getJSONArray("content").getJSONObject(0)
        // The newest item is this last post: its message plus an empty attachments array.
        assertEquals("Only text" to 0, newest.getJSONObject("data").getString("message") to newest.getJSONArray("attachments").length())
    }

    /** Posts what [activity] holds and answers the newest item the server then lists. */
    private fun postAndReadTheNewest(activity: CreateTimelineItemActivity): org.json.JSONObject {
        shadowOf(activity).clickMenuItem(R.id.menuPostTimelineItem)
        net.waitFor { activity.isFinishing }
        val items = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute().body!!.string()
        return org.json.JSONObject(items).getJSONArray("content").getJSONObject(0)
    }

    /** A colleague picked from the "@" suggestions goes out as the mention the app reads back: "@" and their slug (it went out as their name). */
    @Test
    fun aPickedColleagueGoesOutAsTheirSlug() {
        val app = ApplicationProvider.getApplicationContext<com.quaranix.messenger.android.CoyoApplication>()
        net.signIn(app.sharedPrefsStorage)
        // Ann, as the app stores her from the server
        val ann = net.backend.addUser("ann-lee", "pw").also { net.backend.putProfile(it, mapOf("displayName" to "Ann Lee")) }
        // Ann, added on the backend with a display name, is fetched into the app's contact store
        // before the composer opens.
        kotlinx.coroutines.runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(app.component as AppComponent2).fetch(ann) }
        val activity = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId)).setup().get()
        val text = postText(activity) as android.widget.EditText
        text.setText("Hi ")
        // The caret sits after "Hi ", so "@an" is inserted there as if typed.
        text.setSelection(3)
        text.text.insert(3, "@an")
        net.pickTheOnlySuggestion()
        // The message shows "@an" replaced by "@ann-lee" followed by a space.
        assertEquals("Hi @ann-lee ", postAndReadTheNewest(activity).getJSONObject("data").getString("message"))
    }

    /** Files taken off the post with its Delete button stay off it: the post goes out without them. */
    @Test
    fun filesDeletedFromThePostDoNotGoOutWithIt() {
        val app = ApplicationProvider.getApplicationContext<com.quaranix.messenger.android.CoyoApplication>()
        net.signIn(app.sharedPrefsStorage)
        val activity = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId)).setup().get()
        activity.findViewById<View>(R.id.choose_file_button).performClick()
        val picked = Uri.fromFile(java.io.File(app.cacheDir, "a.png").apply { writeText("png") })
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        net.waitFor { activity.viewModel.selectedAttachments.value?.singleOrNull()?.state == UploadState.UPLOADED }

        // The Delete button is clicked after the upload has finished.
        activity.findViewById<View>(R.id.delete_all_attachments).performClick()
        postText(activity).setText("No file now")
        assertEquals(0, postAndReadTheNewest(activity).getJSONArray("attachments").length())
    }

    /** A file deleted while it is still uploading stays off the post: Post is on at once, and the file does not come back when its upload ends. */
    @Test
    fun aFileDeletedWhileUploadingDoesNotComeBackOnThePost() {
        // The upload is held at the server, so the file is deleted while it is still uploading.
        val (activity, release) = pickAFileWhoseUploadWaits("No file now")
        activity.findViewById<View>(R.id.delete_all_attachments).performClick()
        // Releasing the latch lets the held upload finish after the delete.
        release.countDown()
        // The condition requires the finished upload in the attachment store and Post enabled; the
        // post still carries no attachment.
        net.waitFor { kotlinx.coroutines.runBlocking { activity.viewModel.attachmentDaoWrapper.observeUploaded() }.isNotEmpty() && activity.postMenuItem!!.isEnabled }
        assertEquals(0, postAndReadTheNewest(activity).getJSONArray("attachments").length())
    }

    /** A file picked from a gallery goes out under the name the gallery shows it by, not its content uri's number. */
    @Test
    fun aGalleryFileGoesOutWithThePostUnderTheNameItsGalleryShowsIt() {
        val app = ApplicationProvider.getApplicationContext<com.quaranix.messenger.android.CoyoApplication>()
        net.signIn(app.sharedPrefsStorage)
        // The gallery provider is registered under the authority the picked uri uses.
        Robolectric.setupContentProvider(ChannelActivityTest.GalleryProvider::class.java, "gallery.test")
        val picked = Uri.parse("content://gallery.test/images/42")
        // The stream supplies the content; the expected name, Beach day.jpg, is not part of the
        // uri.
        shadowOf(app.contentResolver).registerInputStream(picked, "jpg".byteInputStream())
        val activity = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId)).setup().get()

        activity.findViewById<View>(R.id.choose_file_button).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        net.waitFor { activity.viewModel.selectedAttachments.value?.singleOrNull()?.state == UploadState.UPLOADED }
        postText(activity).setText("From the gallery")
        assertEquals("Beach day.jpg", postAndReadTheNewest(activity).getJSONArray("attachments").getJSONObject(0).getString("name"))
    }

    /** Opened from the feed's image button, the composer opens the photo picker once: re-created behind it (device turned), it takes the picked photo and opens no second picker. */
    @Test
    fun theFeedsImageActionOpensThePickerOnceAndTheRecreatedComposerTakesThePhoto() {
        val app = ApplicationProvider.getApplicationContext<com.quaranix.messenger.android.CoyoApplication>()
        net.signIn(app.sharedPrefsStorage)
        // The extra asks the composer to open the image picker as it starts.
        val intent = Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId).putExtra("key_initial_action", "key_open_image_picker")
        val controller = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, intent).setup()
        // The picker's request is kept, because its request code is needed after the recreation.
        val picker = shadowOf(controller.get()).nextStartedActivityForResult

        controller.recreate()
        // The recreated activity has started no second picker.
        assertEquals(null, shadowOf(controller.get()).nextStartedActivityForResult?.intent)
        val picked = Uri.fromFile(java.io.File(app.cacheDir, "a.png").apply { writeText("png") })
        // The result is dispatched through the new activity's registry under the first activity's
        // request code.
        controller.get().activityResultRegistry.dispatchResult(picker.requestCode, Activity.RESULT_OK, Intent().setData(picked))
        // The recreated composer takes the photo as its single attachment.
        net.waitFor { controller.get().viewModel.selectedAttachments.value?.size == 1 }
    }

    @Test
    fun theUploadsListBlocksPostingUntilEveryFileIsUploaded() {
        val activity = open()
        postText(activity).setText("Hello all")
        // Binds to the content root's first child, the activity's inflated layout, so the updater
        // can be driven on it.
        val binding = ActivityCreateTimelineItemBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        val update = TimelineUiUpdater(activity, binding)
        // Only the state varies between calls; the other fields describe one small png.
        fun upload(state: UploadState) = AttachmentUpload("u1", null, "content://a", "a.png", "image/png", 3L, 1L, null, state, false)

        // An upload in progress shows the list and turns Post off even though there is text.
        update(listOf(upload(UploadState.UPLOADING)))
        assertEquals(View.VISIBLE, binding.mediaList.visibility)
        assertFalse(activity.postMenuItem!!.isEnabled)

        update(listOf(upload(UploadState.UPLOADED)))
        assertTrue(activity.postMenuItem!!.isEnabled)

        // An empty list hides the media list.
        update(emptyList<AttachmentUpload>())
        assertEquals(View.GONE, binding.mediaList.visibility)
    }

    /** A signed-in composer with [text] and a picked file whose upload the server holds (its request received) until the latch is counted down. */
    private fun pickAFileWhoseUploadWaits(text: String): Pair<CreateTimelineItemActivity, java.util.concurrent.CountDownLatch> {
        val app = ApplicationProvider.getApplicationContext<com.quaranix.messenger.android.CoyoApplication>()
        net.signIn(app.sharedPrefsStorage)
        val release = java.util.concurrent.CountDownLatch(1)
        // Only multipart requests wait on the latch, for at most five seconds; the hook does
        // nothing for other requests.
        net.backend.beforeAnswer = { r -> if (r.getHeader("Content-Type").orEmpty().startsWith("multipart")) release.await(5, java.util.concurrent.TimeUnit.SECONDS) }
        val activity = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId)).setup().get()
        postText(activity).setText(text)
        activity.findViewById<View>(R.id.choose_file_button).performClick()
        val picked = Uri.fromFile(java.io.File(app.cacheDir, "a.png").apply { writeText("png") })
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        // Returns only after the upload request has reached the backend, so it is being held
        // there.
        net.waitFor { net.backend.requests.any { it.getHeader("Content-Type").orEmpty().startsWith("multipart") } }
        return activity to release
    }

    /** While a picked file is still uploading the post action is off (a post then would go out without the file), and on once it is up. */
    @Test
    fun thePostActionIsOffWhileAPickedFileIsUploading() {
        val (activity, release) = pickAFileWhoseUploadWaits("With a file")
        // hasPendingUpload becomes true while the held upload runs.
        net.waitFor { activity.hasPendingUpload }
        assertFalse(activity.postMenuItem!!.isEnabled)
        release.countDown()
        // Once the upload is released, the pending flag clears and Post comes back on.
        net.waitFor { !activity.hasPendingUpload && activity.postMenuItem!!.isEnabled }
    }

    @Test
    fun theCameraButtonStartsTheCameraAndTheFileButtonTheFilePicker() {
        val activity = open()
        // Each of the three attach buttons must show an icon; the resource name of a failing
        // button is the message.
        for (id in listOf(R.id.attach_link_button, R.id.choose_image_button, R.id.choose_file_button))
            assertTrue(activity.resources.getResourceEntryName(id), activity.findViewById<android.widget.ImageButton>(id).drawable != null)
        // With 1, the listener starts image capture under request code 2 and shows the progress
        // dialog.
        TimelineClickListener(activity, 1).onClick(View(activity))
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 2, camera.intent.action to camera.requestCode)
        assertTrue(activity.progressDialog().isShowing)

        // With 0, the listener starts the ACTION_GET_CONTENT file picker under request code 3.
        TimelineClickListener(activity, 0).onClick(View(activity))
        val files = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to 3, files.intent.action to files.requestCode)
    }

    @Test
    fun sharedTextAndFilesAreTakenOnceTheFlagTurnsTrue() {
        val activity = open()
        // The share data is placed on the model before either observer call.
        activity.viewModel.shareData.value = ShareData("Shared text", listOf(Uri.parse("content://files/a.png")))
        // With false, the observer takes nothing and the text stays empty.
        TimelineStateObserver(activity, 0).invoke(false)
        assertEquals("", postText(activity).text.toString())

        // With true, the shared text fills the box and the uri becomes one selected attachment
        // named a.png.
        TimelineStateObserver(activity, 0).invoke(true)
        // Idling runs the main-thread work the observer queued.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Shared text", postText(activity).text.toString())
        assertEquals(listOf("a.png"), activity.viewModel.selectedAttachments.value!!.map { it.filename })
    }

    @Test
    fun aSecondTapWithin300MsIsADoubleTap() {
        val seen = mutableListOf<Boolean>()
        // The subclass records the tapped flag on each onDoubleTap call; the three entries
        // asserted below show one call per up event.
        val state = object : TapState() { override fun onDoubleTap() { seen.add(tapped) } }
        val listener = TimelineTouchListener(state, 3)
        // A single ACTION_UP event is reused for all three touches.
        val up = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0)
        listener.onTouch(View(net.context), up)
        listener.onTouch(View(net.context), up)
        // Moving the last tap time 400 ms back puts the third tap outside the 300 ms window.
        state.lastTapTime -= 400
        listener.onTouch(View(net.context), up)
        // Traced: the first tap gives false, the second right after it gives true, and the third,
        // 400 ms late, gives false.
        assertEquals(listOf(false, true, false), seen)
    }

    /** The signed-in user's composer as the feed's file button opens it: with the file picker started at once. */
    private fun openFromTheFeedsFileAction(): CreateTimelineItemActivity {
        val app = ApplicationProvider.getApplicationContext<com.quaranix.messenger.android.CoyoApplication>()
        net.signIn(app.sharedPrefsStorage)
        // key_open_file_picker makes the composer start the file picker as it is created; the
        // tests below answer that picker.
        val intent = Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId).putExtra("key_initial_action", "key_open_file_picker")
        val activity = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, intent).setup().get()
        return activity
    }

    /** Opened from the feed's file button, the composer opens the file picker; several files picked there at once all go out with the post. */
    @Test
    fun severalFilesPickedAtOnceFromTheFeedsFileActionAllGoOutWithThePost() {
        val activity = openFromTheFeedsFileAction()
        val files = listOf("a.png", "b.txt").map { Uri.fromFile(java.io.File(activity.cacheDir, it).apply { writeText("x") }) }
        // Both files arrive in one ClipData, as a multi-select picker returns them, and the intent
        // carries no data uri.
        val clip = android.content.ClipData.newRawUri("files", files[0]).apply { addItem(android.content.ClipData.Item(files[1])) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // Both uploads must finish before the text is set and the post goes out.
        net.waitFor { activity.viewModel.selectedAttachments.value.orEmpty().count { it.state == UploadState.UPLOADED } == 2 }
        postText(activity).setText("Two files")
        val sent = postAndReadTheNewest(activity).getJSONArray("attachments")
        // The names go out in the order they were picked.
        assertEquals(listOf("a.png", "b.txt"), (0 until sent.length()).map { sent.getJSONObject(it).getString("name") })
    }

    /** The file picker the feed's file button opens, cancelled, takes the composer away with it: the user is back on the feed. */
    @Test
    fun cancellingTheFeedsFilePickerClosesTheComposer() {
        val activity = openFromTheFeedsFileAction()
        assertFalse(activity.isFinishing)
        // The cancelled result is handled synchronously: isFinishing is true right after it, with
        // no wait.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }
}
