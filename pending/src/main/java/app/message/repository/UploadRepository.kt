package app.message.repository

import android.os.CancellationSignal
import ar.f0_2
import ar.i1_2
import ar.k0_2
import callbacks.ConsumerAdapter
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import dao.FileUploadQueryCallable
import dao.MessageUploadDao_Impl
import app.timeline.tracking.AttachmentUpload
import entity.FileUpload
import errors.ErrorHandler
import f9.p0_2
import functions.FunctionWrapper
import app.channel.MessageWithUploads
import task.RepositoryCallable
import utils.Uniquizer
import zipper.UploadZipper

class UploadRepository(database: CoyoDatabase, val scheduler: mq.o_2, val errorHandler: ErrorHandler, uniquizer: Uniquizer) {

    val messageUploadDao = database.messageUploadDao()

    init {
        database.messageDao()
    }

    val attachmentDao = database.attachmentDao()
    val uploadDao = database.fileUploadDao()
    val uploadStateDao = database.uploadStateDao()
    val attachmentUploadDao = database.attachmentUploadDao()

    fun enqueueUpload(upload: AttachmentUpload) {
        // The callable runs on scheduler; its success value is dropped and errors go to
        // errorHandler.
        f0_2(RepositoryCallable(5, this, upload)).n()
                .m(scheduler)
                .a(vq.j_2(ConsumerAdapter(25, ActionLambda(3)), ConsumerAdapter(26, ErrorHandlerAction(this, 3))))
    }

    fun cancelUpload(uploadId: String) {
        // Same pattern as enqueueUpload: the result is dropped and failures go to errorHandler.
        f0_2(RepositoryCallable(4, this, uploadId))
                .m(scheduler)
                .a(vq.j_2(ConsumerAdapter(21, ActionLambda(1)), ConsumerAdapter(22, ErrorHandlerAction(this, 1))))
    }

    fun withFileInfo(fileUpload: FileUpload, size: Long?, fileName: String, contentType: String): FileUpload {
        val result = fileUpload.copy(fileName = fileName, contentType = contentType, size = size)
        // The copy is upserted, and the DAO's returned value is what the caller gets.
        return uploadDao.upsert(result) as FileUpload
    }

    fun retryUpload(upload: FileUpload) {
        // On success ActionLambda(0) returns Unit; errors are passed to errorHandler.
        br.j_2(UploadRepositoryTask(this, upload, 0), 1)
                .g(scheduler)
                .e(vq.g_2(ConsumerAdapter(19, ActionLambda(0)), ConsumerAdapter(20, ErrorHandlerAction(this, 0))))
    }

    // Emits the upload linked to the attachment, or the empty upload when there is none.
    fun findByAttachmentId(attachmentId: String): i1_2 {
        val dao = uploadDao
        val query = oj.l_2.U(1,
                "SELECT file_upload.* FROM file_upload JOIN attachment_upload ON (file_upload.id = attachment_upload.id) WHERE attachment_upload.attachmentId = ? LIMIT 1")
        if (attachmentId == null) {
            query.Z(1)
        } else {
            query.o(1, attachmentId)
        }
        val tables = arrayOf("file_upload", "attachment_upload")
        val source = p0_2.a(dao.database, tables, FileUploadQueryCallable(dao, query, 3))
        val defaultUpload = FileUpload.EMPTY
        // LIMIT 1 gives at most one row; an empty result maps to FileUpload.EMPTY instead of
        // emitting nothing.
        val mapped: mq.h_2 = k0_2(source, FunctionWrapper(FirstOrDefault(defaultUpload, 0)), 0)
        return mapped.m(scheduler)
    }

    // The three statements run right away; their row counts are zipped and the follow-up runs on the scheduler.
    fun linkAttachmentUpload(attachmentId: String, fileUploadId: String, messageWithUploads: MessageWithUploads) {
        val attachments = attachmentDao
        val attachmentsDatabase = attachments.database
        attachmentsDatabase.b()
        val attachmentStatement = attachments.attachmentStatement
        val attachmentQuery = attachmentStatement.c()
        if (fileUploadId == null) {
            attachmentQuery.Z(1)
        } else {
            // This statement is bound with fileUploadId, while the other two use attachmentId.
            attachmentQuery.o(1, fileUploadId)
        }
        // The inner finally always calls m() and the outer one always returns the statement with
        // f(), even if t() throws; r() runs only after t() succeeds.
        val attachmentRows = try {
            attachmentsDatabase.c()
            try {
                val rows = attachmentQuery.t()
                attachmentsDatabase.r()
                rows
            } finally {
                attachmentsDatabase.m()
            }
        } finally {
            attachmentStatement.f(attachmentQuery)
        }
        // The counts exist before subscribing, so the zip only combines finished results.
        val attachmentUpdate = mq.p_2.c(attachmentRows)

        val attachmentUploads = attachmentUploadDao
        val attachmentUploadsDatabase = attachmentUploads.database
        attachmentUploadsDatabase.b()
        val attachmentUploadStatement = attachmentUploads.attachmentUploadStatement
        val attachmentUploadQuery = attachmentUploadStatement.c()
        if (attachmentId == null) {
            attachmentUploadQuery.Z(1)
        } else {
            attachmentUploadQuery.o(1, attachmentId)
        }
        val attachmentUploadRows = try {
            attachmentUploadsDatabase.c()
            try {
                val rows = attachmentUploadQuery.t()
                attachmentUploadsDatabase.r()
                rows
            } finally {
                attachmentUploadsDatabase.m()
            }
        } finally {
            attachmentUploadStatement.f(attachmentUploadQuery)
        }
        val attachmentUploadUpdate = mq.p_2.c(attachmentUploadRows)

        val messageUploads = messageUploadDao as MessageUploadDao_Impl
        val messageUploadsDatabase = messageUploads.database
        messageUploadsDatabase.b()
        val messageUploadStatement = messageUploads.messageUploadStatement
        val messageUploadQuery = messageUploadStatement.c()
        if (attachmentId == null) {
            messageUploadQuery.Z(1)
        } else {
            messageUploadQuery.o(1, attachmentId)
        }
        val messageUploadRows = try {
            messageUploadsDatabase.c()
            try {
                val rows = messageUploadQuery.t()
                messageUploadsDatabase.r()
                rows
            } finally {
                messageUploadsDatabase.m()
            }
        } finally {
            messageUploadStatement.f(messageUploadQuery)
        }

        // The three row counts are zipped with UploadZipper on scheduler; errors go to
        // errorHandler.
        mq.p_2.h(attachmentUpdate, attachmentUploadUpdate, mq.p_2.c(messageUploadRows),
                UploadZipper(10, messageWithUploads, fileUploadId, this))
                .g(scheduler)
                .e(vq.g_2(ConsumerAdapter(27, ActionLambda(4)), ConsumerAdapter(28, ErrorHandlerAction(this, 4))))
    }

    /**
     * Uses update, not upsert, and returns the local copy rather than a DAO result.
     */
    fun updateState(upload: FileUpload, uploadState: UploadState): FileUpload =
        upload.copy(uploadState = uploadState).let {
            uploadDao.update(it)
            it
        }

    suspend fun observeUploaded(): Any? {
        val dao = uploadDao
        // Only rows that have an uploaded value and the UPLOADED state match.
        val query = oj.l_2.U(0, "SELECT * FROM file_upload WHERE uploaded IS NOT NULL AND uploadState = 'UPLOADED'")
        // A new signal is created for each call.
        val signal = CancellationSignal()
        return ul.b_2.i(dao.database, false, signal, FileUploadQueryCallable(dao, query, 2))
    }
}
