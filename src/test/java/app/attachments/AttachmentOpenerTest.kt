/*
 * Checks that AttachmentOpener opens a PDF whose file is already on the device in a viewer, and
 * that one with no local file follows its transfer work. It uses a real in-memory Room database
 * and the test WorkManager. The reaches helper subscribes once to the status the opener observes
 * for an attachment, runs the main looper until the latest status equals the expected one, and
 * returns the list of statuses seen. A later step can pass that list back in, so one observer
 * follows the attachment through several states, as a screen's observer would.
 */
package app.attachments

import android.content.Intent
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.core.Uniqizer
import app.message.repository.UploadRepository
import app.messaging.AttachmentRepository
import app.messaging.MimeTypeGuesser
import app.messaging.ServiceRepository
import android.app.Application
import android.os.Looper
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import errors.ErrorHandler
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transfer.FileTransferStatus
import transfer.TransferIdle
import transfer.TransferQueued
import transfer.TransferStored
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class AttachmentOpenerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * An in-memory database that allows main-thread queries, because the tests insert rows
     * directly from the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val errorHandler = ErrorHandler(TranslationsRepository(app.resources, { emptyMap() }))
    private val repository = run {
        // The test WorkManager is set up inside the run block, before the repository is built,
        // because enqueueUpload on that repository later hands work to it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        AttachmentRepository(ServiceRepository(), UploadRepository(db, Schedulers.trampoline(), errorHandler, Uniqizer()), app, MimeTypeGuesser())
    }
    private val opener = AttachmentOpener(app, errorHandler, repository, MimeTypeGuesser())

    @After
    fun close() = db.close()

    /**
     * A PDF attachment whose id also forms its file path and download path. A null localUri means
     * the file is not on the device, and a path means it is.
     */
    private fun attachment(id: String, localUri: String?) = Attachment(id, "/api/files/$id", "c1", "report.pdf", null, "application/pdf",
        3L, 1L, 1L, "/api/files/$id/download", localUri, id, "LOCAL_FILE_LIBRARY", true, null, null, null, null, null)

    /**
     * The state the opener reaches for [attachment] (the row is read off the main thread), or fails after 10 s;
     * [seen] is one observation of it, kept across steps as a screen keeps it.
     */
    private fun reaches(
        expected: FileTransferStatus, attachment: Attachment, action: Int,
        seen: MutableList<FileTransferStatus> = mutableListOf<FileTransferStatus>().also { seen ->
            opener.observeAttachment(attachment, AttachmentActionLambda(opener, attachment, action)).observeForever { seen += it }
        },
    ): MutableList<FileTransferStatus> {
        // Polls for up to 10 seconds. Each round runs the queued main-looper tasks, so LiveData
        // values reach the observer, then sleeps 10 ms to let background work progress.
        val end = System.currentTimeMillis() + 10_000
        while (seen.lastOrNull() != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Runs after the deadline too, so a status that never arrives fails with the last status
        // actually seen.
        assertEquals(expected, seen.lastOrNull())
        return seen
    }

    @Test
    fun aFileOnTheDeviceOpensInAViewer() {
        // The file is really written under cacheDir/attachments, so the path stored as localUri
        // points at existing bytes.
        val file = File(app.cacheDir, "attachments/report.pdf").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        val stored = attachment("a1", file.path)
        db.attachmentDao().insert(stored)

        // With the file present, the opener reaches TransferStored and starts the viewer itself;
        // action 0 is the action value both tests pass.
        reaches(TransferStored, stored, 0)
        // nextStartedActivity takes the intent the opener started, here an ACTION_VIEW intent
        // carrying the attachment's MIME type.
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
    }

    @Test
    fun aFileNotOnTheDeviceFollowsItsTransferWork() {
        val remote = attachment("a2", null)
        db.attachmentDao().insert(remote)
        // With no local file and no work yet the status is TransferIdle.NONE. The returned list is
        // kept, so the next step keeps the same observer.
        val seen = reaches(TransferIdle.NONE, remote, 0)

        // Queuing work for the attachment should move the same observer to TransferQueued, with no
        // new subscription.
        repository.enqueueUpload(remote)
        reaches(TransferQueued, remote, 0, seen)
        // While the transfer is only queued, no viewer has been started.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Where the transfer work downloads it (FileTransferWorker: <base>-<file id>.<extension>).
        assertEquals(File(app.cacheDir, "attachments/report-a2.pdf").path, repository.getLocalPath(remote))
    }
}
