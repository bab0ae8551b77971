package app.storage

import app.logging.Logger2
import ca.p_2
import ca.q_2
import ca.s_2
import com.quaranix.messenger.android.io.workmanager.StorageCleanupWorker

class StorageCleanupRunner(private val worker: StorageCleanupWorker) {

    suspend fun run(): s_2 {
        Logger2.logger.info("StorageCleanupWorker running")
        return try {
            // A thrown exception maps to the same p_2 as FAILED.
            when (worker.storageCleanup.run()) {
                CleanupResult.SUCCESS -> s_2.a()
                CleanupResult.FAILED -> p_2()
                else -> q_2()
            }
        } catch (e: Exception) {
            Logger2.logger.error(e)
            p_2()
        }
    }
}
