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
    private val db = Room.inMemoryDatabaseBuilder(app, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val errorHandler = ErrorHandler(TranslationsRepository(app.resources, { emptyMap() }))
    private val repository = run {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        AttachmentRepository(ServiceRepository(), UploadRepository(db, Schedulers.trampoline(), errorHandler, Uniqizer()), app, MimeTypeGuesser())
    }
    private val opener = AttachmentOpener(app, errorHandler, repository, MimeTypeGuesser())

    @After
    fun close() = db.close()

    private fun attachment(id: String, localUri: String?) = Attachment(id, "/api/files/$id", "c1", "report.pdf", null, "application/pdf",
        3L, 1L, 1L, "/api/files/$id/download", localUri, id, "LOCAL_FILE_LIBRARY", true, null, null, null, null, null)

    private fun states(attachment: Attachment, action: Int): List<FileTransferStatus> {
        val seen = mutableListOf<FileTransferStatus>()
        opener.observeAttachment(attachment, AttachmentActionLambda(opener, attachment, action)).observeForever { seen += it }
        shadowOf(Looper.getMainLooper()).idle()
        return seen
    }

    @Test
    fun aFileOnTheDeviceOpensInAViewer() {
        val file = File(app.cacheDir, "attachments/report.pdf").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        val stored = attachment("a1", file.path)
        db.attachmentDao().insert(stored)

        assertEquals(TransferStored, states(stored, 0).last())
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
    }

    @Test
    fun aFileNotOnTheDeviceFollowsItsTransferWork() {
        val remote = attachment("a2", null)
        db.attachmentDao().insert(remote)
        assertEquals(TransferIdle.NONE, states(remote, 0).last())

        repository.enqueueUpload(remote)
        assertEquals(TransferQueued, states(remote, 0).last())
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
