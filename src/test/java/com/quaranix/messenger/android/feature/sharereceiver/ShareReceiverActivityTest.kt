/*
 * Drives ShareReceiverActivity through Robolectric, with its dependencies swapped in by a static
 * injector. The init block sets BaseActivity.injector, which is called with the activities the
 * tests build. It gives each one the test prefs, creates a ShareReceiverViewModel in that
 * activity's own store and keeps it in model. Because share() builds a new activity each time,
 * model refers to the view model of the latest activity built. For the same reason, stop() must
 * clear the static injector so it cannot reach activities of other tests.
 */
package com.quaranix.messenger.android.feature.sharereceiver

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.base.ActivityInjector
import app.base.BaseActivity
import app.core.Uniqizer
import app.message.repository.UploadRepository
import app.messaging.MimeTypeGuesser
import app.messaging.ServiceRepository
import app.prefs.shared.SharedPrefsStorage
import app.sharereceiver.ShareReceiverFragment
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.Moshi
import errors.ErrorHandler
import io.reactivex.schedulers.Schedulers
import java.net.URI
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import translations.TranslationsRepository
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class ShareReceiverActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = SharedPrefsStorage(context.getSharedPreferences("share", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())
    /**
     * In-memory Room database; main-thread queries are allowed because Robolectric runs the
     * activity on the test's main thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val errors = ErrorHandler(TranslationsRepository(context.resources, { emptyMap() }))
    private lateinit var model: ShareReceiverViewModel

    init {
        BaseActivity.injector = ActivityInjector { activity, _ ->
            activity.appPreferences = prefs
            // The factory builds the model with a trampoline scheduler and Dispatchers.Unconfined,
            // so upload and coroutine work start on the calling thread and the tests can assert
            // right after setup.
            model = ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                // create is generic in T but returns a ShareReceiverViewModel, hence the unchecked
                // cast.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    ShareReceiverViewModel(UploadRepository(db, Schedulers.trampoline(), errors, Uniqizer()), Dispatchers.Unconfined,
                        ServiceRepository(), Uniqizer(), MimeTypeGuesser(), context.contentResolver) as T
            })[ShareReceiverViewModel::class]
        }
    }

    @After
    fun stop() {
        // The injector is static; left set, it would keep pointing at this test's prefs and
        // database. Closing releases the in-memory database.
        BaseActivity.injector = null
        db.close()
    }

    /**
     * setup() takes the activity through create, start and resume, so the intent is handled before
     * the call returns.
     */
    private fun share(intent: Intent) = Robolectric.buildActivity(ShareReceiverActivity::class.java, intent).setup().get()

    @Test
    fun withoutASignInTheLoginOpensInANewTask() {
        val activity = share(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello"))

        // Without setLoggedIn(true), the activity starts onboarding instead of showing the share
        // screen.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, started.component!!.className)
        // The login must open in a new, cleared task, so exactly these two flags are expected.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        assertNull(activity.supportFragmentManager.fragments.firstOrNull())
        // The share activity finishes itself and adds no fragment.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sharedTextAndFilesReachTheModelUnderTheFragment() {
        prefs.setLoggedIn(true)
        val activity = share(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello"))
        // The EXTRA_TEXT of a single send lands in the model's sharedText.
        assertEquals("hello", model.sharedText)
        assertTrue(activity.supportFragmentManager.fragments.single() is ShareReceiverFragment)

        // This second share builds a new activity, and model now holds that activity's view model.
        share(Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
            arrayListOf(Uri.parse("content://files/a"), Uri.parse("content://files/b"))))
        // Each android Uri becomes a java.net.URI with the same string, in the order given.
        assertEquals(listOf(URI.create("content://files/a"), URI.create("content://files/b")), model.uris.value)
    }

    @Test
    fun aFileIsRefusedWhileChatUploadsAreBlocked() {
        prefs.setLoggedIn(true)
        // Setting the stored flag to true blocks uploads; false is the default when the key is
        // absent.
        prefs.settings.getBoolean("key_chat_file_upload_blocked", false).set(true)
        val activity = share(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://files/a")))

        // The single stream is dropped, leaving the list empty, and the user sees the
        // unsupported-format toast.
        assertEquals(emptyList<URI>(), model.uris.value)
        assertEquals(activity.getString(com.quaranix.winside.engage.android.R.string.share_unsupported_format), ShadowToast.getTextOfLatestToast())
        // Several files are refused alike
        share(Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(Uri.parse("content://files/b"))))
        assertEquals(emptyList<URI>(), model.uris.value)
    }

    /** Turned, the share screen shows one chats list, not a new one over the restored one. */
    @Test
    fun turningTheDeviceKeepsOneChatsList() {
        // Logged in so that the share fragment is added at all.
        prefs.setLoggedIn(true)
        val controller = Robolectric.buildActivity(ShareReceiverActivity::class.java, Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello")).setup()
        // recreate() tears the activity down and builds it again from its saved state.
        assertEquals(1, controller.recreate().get().supportFragmentManager.fragments.filterIsInstance<ShareReceiverFragment>().size)
    }
}
