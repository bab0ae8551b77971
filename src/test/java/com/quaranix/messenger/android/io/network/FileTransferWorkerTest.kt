/*
 * Exercises the file transfer worker against a signed-in test backend and an in-memory Room
 * database. A library file is downloaded into the cache under attachments, with the file id added
 * to its name. A missing file makes the run fail and writes nothing. An external file gets its web
 * view link stored on both its attachment row and its message upload row. One test goes through a
 * test WorkManager to compare the foreground service type the download requests with the types the
 * manifest declares.
 */
package com.quaranix.messenger.android.io.network

import android.app.Application
import android.content.Context
import android.content.pm.ServiceInfo
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import app.core.Uniqizer
import app.message.repository.UploadRepository
import app.messaging.MimeTypeGuesser
import app.network.NetworkFixture
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileTransferWorkerTest {
    /**
     * The fixture is pointed at the API context and signed in while the test object is built, so
     * every test starts authenticated.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() {
        db.close()
        net.stop()
    }

    /**
     * Runs the worker once with the given input pairs. The factory gives it this test's database,
     * API and clients, and a null value puts a null into the input data.
     */
    private fun run(vararg input: Pair<String, String?>): ListenableWorker.Result {
        val factory = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                FileTransferWorker(appContext, workerParameters, net.prefs, UploadRepository(db, Schedulers.trampoline(), net.errorHandler, Uniqizer()),
                    db.attachmentDao(), net.api, MimeTypeGuesser(), net.authenticatedClient)
        }
        val worker = TestListenableWorkerBuilder<FileTransferWorker>(net.context).setWorkerFactory(factory)
            .setInputData(workDataOf(*input)).build()
        return runBlocking { worker.doWork() }
    }

    @Test
    fun libraryFileIsDownloadedIntoTheCache() {
        net.backend.putFile("f1", byteArrayOf(1, 2, 3))
        val result = run("key_id" to "a1", "key_file_id" to "f1", "key_file_server_id" to "/api/files/f1",
            "key_file_name" to "report.pdf", "key_file_storage" to "LOCAL_FILE_LIBRARY")
        assertEquals(ListenableWorker.Result.success(), result)
        // The name report.pdf with file id f1 becomes report-f1.pdf: the id goes between the base
        // name and the extension.
        assertArrayEquals(byteArrayOf(1, 2, 3), File(net.context.cacheDir, "attachments/report-f1.pdf").readBytes())
    }

    /** Android 10+ refuses a foreground service a type that its manifest entry lacks, so the download's type must be declared. */
    @Test
    fun aDownloadRunsInAForegroundServiceOfATypeItsManifestAllows() {
        val factory = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                FileTransferWorker(appContext, workerParameters, net.prefs, UploadRepository(db, Schedulers.trampoline(), net.errorHandler, Uniqizer()),
                    db.attachmentDao(), net.api, MimeTypeGuesser(), net.authenticatedClient)
        }
        // The test WorkManager builds the worker through this factory and runs its work on a
        // synchronous executor, so the worker gets the test's dependencies.
        WorkManagerTestInitHelper.initializeTestWorkManager(net.context, Configuration.Builder().setWorkerFactory(factory)
            .setExecutor(SynchronousExecutor()).build())
        net.backend.putFile("f1", byteArrayOf(1, 2, 3))
        WorkManager.getInstance(net.context).enqueue(OneTimeWorkRequestBuilder<FileTransferWorker>().setInputData(workDataOf("key_id" to "a1",
            "key_file_id" to "f1", "key_file_server_id" to "/api/files/f1", "key_file_name" to "report.pdf", "key_file_storage" to "LOCAL_FILE_LIBRARY")).build())
        // Blocks until the downloaded file exists; the service start is only read after this
        // point.
        net.waitFor { File(net.context.cacheDir, "attachments/report-f1.pdf").exists() }

        // This is the service start that WorkManager issued for foreground work. Replaying it on a
        // built SystemForegroundService exposes the type that was requested.
        val start = shadowOf(net.context as Application).nextStartedService
        val service = Robolectric.buildService(SystemForegroundService::class.java, start).create().startCommand(0, 1).get()
        val asked = service.foregroundServiceType
        val allowed = net.context.packageManager.getServiceInfo(start.component!!, 0).foregroundServiceType
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, asked)
        // asked and allowed equals asked only when every requested type bit is also declared in
        // the manifest entry.
        assertEquals(asked, asked and allowed)
    }

    @Test
    fun missingFileFailsTheTransfer() {
        // f2 was never put on the backend, so the download has nothing to fetch.
        val result = run("key_id" to "a1", "key_file_id" to "f2", "key_file_server_id" to "/api/files/f2",
            "key_file_name" to "report.pdf", "key_file_storage" to "LOCAL_FILE_LIBRARY")
        assertEquals(ListenableWorker.Result.failure(), result)
        assertEquals(false, File(net.context.cacheDir, "attachments/report-f2.pdf").exists())
    }

    @Test
    fun externalFileGetsItsWebViewLink() {
        net.backend.putExternalFile("x1", "https://docs.localhost/x1")
        db.attachmentDao().insert(Attachment.EMPTY.copy(id = "a1", fileId = "x1"))
        // Adds a message_upload row for the same attachment, so the test can check that the link
        // is copied there as well.
        db.openHelper.writableDatabase.execSQL("INSERT INTO message_upload (attachmentId, messageId) VALUES ('a1', 'm1')")
        // There is no server id and the storage is UNKNOWN, yet the link is still resolved from
        // file id x1.
        val result = run("key_id" to "a1", "key_file_id" to "x1", "key_file_server_id" to null, "key_file_storage" to "UNKNOWN")
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals("https://docs.localhost/x1", db.query("SELECT webViewLink FROM attachment", null).use { c -> c.moveToFirst(); c.getString(0) })
        assertEquals("https://docs.localhost/x1", db.query("SELECT webViewLink FROM message_upload", null).use { c -> c.moveToFirst(); c.getString(0) })
    }
}
