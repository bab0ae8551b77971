/*
 * Frees app storage and repairs attachment records. run deletes the attachments and uploads
 * directories under the app's files directory in a child coroutine while it calls
 * deleteMissingLocalFiles, then waits for both and reports a CleanupResult rather than throwing.
 */
package app.storage

import android.content.Context
import utils.IoUtils
import app.logging.Logger2
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

class StorageCleanup(
    private val context: Context,
    ioUtils: IoUtils,
    private val database: CoyoDatabase,
    sharedPrefsStorage: SharedPrefsStorage,
    private val coroutineCtx: CoroutineContext
) : CoroutineScope {

    private val ioUtils = ioUtils
    private val job = Job()


    /**
     * Each access pairs the given context with the same job, so every coroutine started in this
     * scope is a child of that one Job.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job

    // Clears the stored localUri of attachments whose file no longer exists
    suspend fun deleteMissingLocalFiles() {
        val attachmentDao = database.attachmentDao()
        @Suppress("UNCHECKED_CAST")
        (attachmentDao.allLocals() as List<Attachment>).forEach { attachment: Attachment ->
            attachment.localUri?.let { localUri ->
                Logger2.logger.info("Checking file with localUri $localUri...")
                val uri = File(localUri)
                if (!uri.exists()) {
                    Logger2.logger.info("Cleared localUri $localUri because the file is gone!")
                    attachmentDao.clearLocalUri(attachment.id)
                }
            }
        }
    }

    suspend fun run(): CleanupResult {
        Logger2.logger.info("StorageCleanup.run()")
        return try {
            // Cached attachment and upload directories are removed in the background
            val deferred = async {
                val dirString = "${context.filesDir.path}${File.separator}"
                File("${dirString}attachments").deleteRecursively()
                File("${dirString}uploads").deleteRecursively()
            }
            // This runs while the directory deletion may still be going, so a localUri inside
            // those directories can be found either present or already gone.
            deleteMissingLocalFiles()
            // An exception from the deletion is rethrown here and ends in the catch as FAILED.
            deferred.await()
            if (deferred.getCompletionExceptionOrNull() == null) CleanupResult.SUCCESS else CleanupResult.FAILED
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.logger.error(e)
            CleanupResult.FAILED
        }
    }
}
