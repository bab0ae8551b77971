/*
 * Runs storage cleanup as a coroutine WorkManager job: doWork hands the worker itself to
 * StorageCleanupRunner and returns that runner's result as the job's Result.
 */
package com.quaranix.messenger.android.io.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.storage.StorageCleanup
import app.storage.StorageCleanupRunner

/** Periodic job that removes cached attachment and upload files. */
class StorageCleanupWorker(
    context: Context,
    workerParameters: WorkerParameters,
    val storageCleanup: StorageCleanup,
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result = StorageCleanupRunner(this).run()
}
