/*
 * Runs the storage cleanup worker over a StorageCleanup built on an in-memory database and the
 * app's files and cache directories. A successful run deletes the attachments folder under files,
 * keeps cache files that exist, and drops database rows whose local file is missing. A database
 * error becomes a failed result.
 */
package com.quaranix.messenger.android.io.workmanager

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import app.di.MediaCacheProvider
import app.di.WorkerAssistedFactory
import app.storage.StorageCleanup
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import java.io.File
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import utils.IoUtils

@RunWith(RobolectricTestRunner::class)
class StorageCleanupWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val cleanup = StorageCleanup(context, IoUtils(), db, mockPrefs(), Dispatchers.IO)
    /**
     * A worker factory keyed by class name, so the test builder creates a StorageCleanupWorker
     * wired to this cleanup.
     */
    private val factory = MediaCacheProvider(mapOf(
        StorageCleanupWorker::class.java.name to Provider { WorkerAssistedFactory { c, p -> StorageCleanupWorker(c, p, cleanup) } },
    ))

    @After
    fun close() = db.close()

    private fun mockPrefs() = app.prefs.shared.SharedPrefsStorage(
        context.getSharedPreferences("cleanup", Context.MODE_PRIVATE), context.resources, com.squareup.moshi.Moshi.Builder().build())

    /**
     * Builds an attachment that sets only its id, c1, the name <id>.pdf and the local path; every
     * other constructor argument is null.
     */
    private fun attachment(id: String, localUri: String) = Attachment(
        id, null, "c1", "$id.pdf", null, null, null, null, null, null, localUri, null, null, null, null, null, null, null, null)

    private fun run() = runBlocking {
        TestListenableWorkerBuilder.from(context, StorageCleanupWorker::class.java).setWorkerFactory(factory).build().doWork()
    }

    @Test
    fun removesCachedFoldersAndForgetsMissingLocalFiles() {
        File(context.filesDir, "attachments/a.pdf").apply { parentFile!!.mkdirs(); writeText("x") }
        val kept = File(context.cacheDir, "kept.pdf").apply { writeText("y") }
        // gone.pdf is never written, so its row points to a file that does not exist.
        db.attachmentDao().upsertAll(listOf(attachment("gone", File(context.cacheDir, "gone.pdf").path), attachment("kept", kept.path)))

        assertEquals(Result.success(), run())

        assertFalse(File(context.filesDir, "attachments").exists())
        assertTrue(kept.exists())
        // Only the row whose file exists remains among the local attachments.
        assertEquals(listOf("kept"), db.attachmentDao().allLocals().map { (it as Attachment).id })
    }

    @Test
    fun aDatabaseErrorFailsTheRun() {
        // Dropping the attachment table makes the cleanup's queries fail.
        db.openHelper.writableDatabase.execSQL("DROP TABLE attachment")
        assertEquals(Result.failure(), run())
    }
}
