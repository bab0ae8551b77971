/*
 * Uses the application's own DI graph and signs the fixture user into the app's storage. It then
 * queues an upload whose file never exists and sets up an activity, which starts the upload. The
 * test waits until the row is marked ERROR, and then until the uploader's pending set and its
 * LiveData are both empty. The fixture's backend is stopped in finally, and Koin is stopped after
 * each test.
 */
package app.messaging

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.network.NetworkFixture
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The upload task the app's resume starts: a queued upload is pending while it runs and dropped when it ends, failed or not. */
@RunWith(RobolectricTestRunner::class)
class PendingUploadTaskTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun anUploadWhoseFileIsGoneFailsAndLeavesThePendingSet() {
        val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
        val graph = app.component as AppComponent2
        val fixture = NetworkFixture()
        try {
            fixture.signIn(app.sharedPrefsStorage)
            val db = graph.coyoDatabase.get() as CoyoDatabase
            // A file URI under the cache directory that is never written, so reading it fails.
            val gone = android.net.Uri.fromFile(java.io.File(app.cacheDir, "gone.txt")).toString()
            // The insert runs on its own thread and is joined, because Room rejects queries on the
            // main thread unless they are explicitly allowed.
            kotlin.concurrent.thread { db.fileUploadDao().insert(AttachmentUpload("u2", null, gone, "gone.txt", "text/plain", 5L, 1L, null, UploadState.QUEUED, false)) }.join()
            Robolectric.buildActivity(Activity::class.java).setup()
            fixture.waitFor {
                db.openHelper.readableDatabase.query("SELECT id FROM file_upload WHERE id = 'u2' AND uploadState = 'ERROR'").use { it.count == 1 }
            }
            val uploader = graph.fileUploader.get() as ServiceRepository
            // The set is emptied before its new value is posted to the main thread.
            fixture.waitFor { uploader.pending.isEmpty() && uploader.pendingLiveData.value == emptySet<String?>() }
        } finally {
            fixture.stop()
        }
    }
}
