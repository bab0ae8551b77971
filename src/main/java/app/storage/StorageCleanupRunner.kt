/*
 * Maps the cleanup run reached through the worker onto a WorkManager Result.
 */
package app.storage

import app.logging.Logger2
import androidx.work.ListenableWorker.Result
import com.quaranix.messenger.android.io.workmanager.StorageCleanupWorker

class StorageCleanupRunner(private val worker: StorageCleanupWorker) {

    suspend fun run(): Result {
        Logger2.logger.info("StorageCleanupWorker running")
        return try {
            // A thrown exception maps to the same failure as FAILED.
            when (worker.storageCleanup.run()) {
                // SUCCESS and FAILED map one to one; any other CleanupResult value falls to else
                // and asks for a retry.
                CleanupResult.SUCCESS -> Result.success()
                CleanupResult.FAILED -> Result.failure()
                else -> Result.retry()
            }
        } catch (e: Exception) {
            Logger2.logger.error(e)
            Result.failure()
        }
    }
}
