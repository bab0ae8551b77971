/*
 * Reads and writes upload rows in the Room database and runs the fire-and-forget writes on the
 * injected scheduler. enqueueUpload, cancelUpload, retryUpload and linkAttachmentUpload each build
 * a Single and subscribe with an ActionLambda consumer that ignores the result. They send failures
 * to errorHandler through ErrorHandlerAction. The reads come back as RxRoom flowables that repeat
 * the query when the listed tables change, except observeUploaded, which suspends and runs its
 * query once. All methods share the DAOs, which are taken from the database once at construction.
 */
package app.message.repository

import android.os.CancellationSignal
import app.message.repository.ConsumerFunctionAdapter as ConsumerAdapter
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import app.persistence.dao.UploadListQueryTask as FileUploadQueryCallable
import dao.MessageUploadDao_Impl
import app.timeline.tracking.AttachmentUpload
import app.timeline.tracking.AttachmentUpload as FileUpload
import errors.ErrorHandler
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.Callable
import app.channel.MessageWithUploads
import task.RepositoryCallable
import app.core.Uniqizer as Uniquizer
import zipper.UploadZipper

/**
 * scheduler is used by the subscribeOn calls of the write methods and of observeById and
 * findByAttachmentId. errorHandler gets every error from the write subscriptions.
 */
class UploadRepository(database: CoyoDatabase, val scheduler: io.reactivex.Scheduler, val errorHandler: ErrorHandler, uniquizer: Uniquizer) {

    val messageUploadDao = database.messageUploadDao()

    init {
        database.messageDao()
    }

    val attachmentDao = database.attachmentDao()
    val uploadDao = database.fileUploadDao()
    val uploadStateDao = database.uploadStateDao()
    val attachmentUploadDao = database.attachmentUploadDao()

    fun enqueueUpload(upload: AttachmentUpload) {
        // The result of the callable is dropped by ActionLambda(3). Nothing is returned to the
        // caller, so completion cannot be observed here.
        Single.fromCallable(RepositoryCallable(5, this, upload))
                .subscribeOn(scheduler)
                .subscribe(ConsumerAdapter(25, ActionLambda(3)), ConsumerAdapter(26, ErrorHandlerAction(this, 3) as (Any?) -> Any?))
    }

    fun cancelUpload(uploadId: String) {
        // The uploadId is passed on unchanged to the callable. Success is ignored by
        // ActionLambda(1), and errors go to ErrorHandlerAction kind 1.
        Single.fromCallable(RepositoryCallable(4, this, uploadId))
                .subscribeOn(scheduler)
                .subscribe(ConsumerAdapter(21, ActionLambda(1)), ConsumerAdapter(22, ErrorHandlerAction(this, 1) as (Any?) -> Any?))
    }

    fun withFileInfo(fileUpload: FileUpload, size: Long?, fileName: String, contentType: String): FileUpload {
        // copy leaves the passed upload unchanged. The returned value is whatever upsert gives
        // back, cast to FileUpload, which throws ClassCastException if it is of another type.
        val result = fileUpload.copy(filename = fileName, contentType = contentType, length = size)
        return uploadDao.upsert(result) as FileUpload
    }

    fun retryUpload(upload: FileUpload) {
        Single.fromCallable(UploadRepositoryTask(this, upload, 0))
                .subscribeOn(scheduler)
                .subscribe(ConsumerAdapter(19, ActionLambda(0)), ConsumerAdapter(20, ErrorHandlerAction(this, 0) as (Any?) -> Any?))
    }

    /** The attachment row [attachmentId] as it changes, in a [model.ValueHolder] (null while there is none). */
    fun observeById(attachmentId: String): Flowable<model.ValueHolder> =
        RxRoom.createFlowable(attachmentDao.database, false, arrayOf("attachment"), Callable { model.ValueHolder(attachmentDao.byId(attachmentId)) })
            .subscribeOn(scheduler)

    // Emits the upload linked to the attachment, or the empty upload when there is none.
    fun findByAttachmentId(attachmentId: String): Flowable<Any?> {
        val dao = uploadDao
        // LIMIT 1 makes the query list hold zero or one row.
        val query = RoomSQLiteQuery.acquire(argumentCount = 1, query =
                "SELECT file_upload.* FROM file_upload JOIN attachment_upload ON (file_upload.id = attachment_upload.id) WHERE attachment_upload.attachmentId = ? LIMIT 1")
        if (attachmentId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, attachmentId)
        }
        val tables = arrayOf("file_upload", "attachment_upload")
        // Runs the query again whenever file_upload or attachment_upload changes, and reuses the
        // same acquired query each time.
        val source = RxRoom.createFlowable(dao.database, false, tables, FileUploadQueryCallable(dao, query, 3) as Callable<List<Any?>>)
        val defaultUpload = FileUpload.EMPTY
        // RxJava streams cannot carry null, so an empty result list is emitted as
        // FileUpload.EMPTY.
        val mapped: Flowable<Any?> = source.map(ConsumerAdapter(0, FirstOrDefault(defaultUpload, 0)))
        return mapped.subscribeOn(scheduler)
    }

    // The three statements run right away; their row counts are zipped and the follow-up runs on the scheduler.
    fun linkAttachmentUpload(attachmentId: String, fileUploadId: String, messageWithUploads: MessageWithUploads) {
        val attachments = attachmentDao
        val attachmentsDatabase = attachments.database
        // Room's check that this thread is not inside a coroutine transaction. It runs before each
        // of the three blocking statements.
        attachmentsDatabase.assertNotSuspendingTransaction()
        val attachmentStatement = attachments.attachmentStatement
        val attachmentQuery = attachmentStatement.acquire()
        // The attachment statement takes fileUploadId as its argument, while the two statements
        // after it take attachmentId.
        if (fileUploadId == null) {
            attachmentQuery.bindNull(1)
        } else {
            attachmentQuery.bindString(1, fileUploadId)
        }
        val attachmentRows = try {
            attachmentsDatabase.beginTransaction()
            try {
                // If the statement throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the change back. The method then stops, and any statements already run
                // stay committed.
                val rows = attachmentQuery.executeUpdateDelete()
                attachmentsDatabase.setTransactionSuccessful()
                rows
            } finally {
                attachmentsDatabase.endTransaction()
            }
        } finally {
            // The statement goes back to the DAO in every case, even if the transaction failed.
            attachmentStatement.release(attachmentQuery)
        }
        val attachmentUpdate = Single.just(attachmentRows)

        val attachmentUploads = attachmentUploadDao
        val attachmentUploadsDatabase = attachmentUploads.database
        attachmentUploadsDatabase.assertNotSuspendingTransaction()
        val attachmentUploadStatement = attachmentUploads.attachmentUploadStatement
        val attachmentUploadQuery = attachmentUploadStatement.acquire()
        if (attachmentId == null) {
            attachmentUploadQuery.bindNull(1)
        } else {
            attachmentUploadQuery.bindString(1, attachmentId)
        }
        val attachmentUploadRows = try {
            attachmentUploadsDatabase.beginTransaction()
            try {
                val rows = attachmentUploadQuery.executeUpdateDelete()
                attachmentUploadsDatabase.setTransactionSuccessful()
                rows
            } finally {
                attachmentUploadsDatabase.endTransaction()
            }
        } finally {
            attachmentUploadStatement.release(attachmentUploadQuery)
        }
        val attachmentUploadUpdate = Single.just(attachmentUploadRows)

        // The cast is needed to reach messageUploadStatement, and it throws if the DAO is another
        // implementation.
        val messageUploads = messageUploadDao as MessageUploadDao_Impl
        val messageUploadsDatabase = messageUploads.database
        messageUploadsDatabase.assertNotSuspendingTransaction()
        val messageUploadStatement = messageUploads.messageUploadStatement
        val messageUploadQuery = messageUploadStatement.acquire()
        if (attachmentId == null) {
            messageUploadQuery.bindNull(1)
        } else {
            messageUploadQuery.bindString(1, attachmentId)
        }
        val messageUploadRows = try {
            messageUploadsDatabase.beginTransaction()
            try {
                val rows = messageUploadQuery.executeUpdateDelete()
                messageUploadsDatabase.setTransactionSuccessful()
                rows
            } finally {
                messageUploadsDatabase.endTransaction()
            }
        } finally {
            messageUploadStatement.release(messageUploadQuery)
        }

        // The three counts are already known, so zip fires at once on the scheduler and passes
        // them to the zipper with the message, fileUploadId and this repository.
        Single.zip(attachmentUpdate, attachmentUploadUpdate, Single.just(messageUploadRows),
                UploadZipper(10, messageWithUploads, fileUploadId, this))
                .subscribeOn(scheduler)
                .subscribe(ConsumerAdapter(27, ActionLambda(4)), ConsumerAdapter(28, ErrorHandlerAction(this, 4) as (Any?) -> Any?))
    }

    fun updateState(upload: FileUpload, uploadState: UploadState): FileUpload =
        upload.copy(uploadState = uploadState).let {
            uploadDao.update(it)
            it
        }

    suspend fun observeUploaded(): Any? {
        val dao = uploadDao
        // Selects only rows that have a non-null uploaded value and the state UPLOADED.
        val query = RoomSQLiteQuery.acquire(argumentCount = 0, query = "SELECT * FROM file_upload WHERE uploaded IS NOT NULL AND uploadState = 'UPLOADED'")
        val signal = CancellationSignal()
        // The query runs once in the calling coroutine. The signal lets Room abort it if the
        // coroutine is cancelled.
        return CoroutinesRoom.execute(dao.database, false, signal, FileUploadQueryCallable(dao, query, 2))
    }

    /** The queued uploads (state QUEUED), again whenever the upload table changes. */
    @Suppress("UNCHECKED_CAST")
    fun getPendingUploads(): Flowable<List<AttachmentUpload>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM file_upload WHERE uploadState = ?", 1)
        // The state is bound as the enum's name, so it is stored as the text QUEUED.
        query.bindString(1, UploadState.QUEUED.name)
        // Unlike observeById and findByAttachmentId, no subscribeOn(scheduler) is applied here.
        // The one acquired query is reused for every new emission.
        return RxRoom.createFlowable(uploadDao.database, false, arrayOf("file_upload"), FileUploadQueryCallable(uploadDao, query, 0) as Callable<List<AttachmentUpload>>)
    }

    /** The `file_upload` table's DAO, as the upload screens name it. */
    val fileUploadDao get() = uploadDao
}
