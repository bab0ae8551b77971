/*
 * Checks on a background thread whether the current session is still valid and turns the answer
 * into a WorkManager result. doWork builds a FeedsPagerAdapter from the worker's own preferences,
 * logout use case, scheduler and API client, calls check once, and maps its result directly. Any
 * exception is logged as a warning and counted as failure.
 */
package com.quaranix.messenger.android.io.network

import app.prefs.shared.SharedPrefsStorage
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import logout.LogoutUseCase
import logging.Logger
import io.reactivex.Scheduler as ApiClient
import app.messaging.FeedsPagerAdapter

/** Worker that checks whether the current session is still valid. */
internal class SessionCheckWorker(
    private val context: Context,
    workerParameters: WorkerParameters,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val logoutUseCase: LogoutUseCase,
    private val onboardApiInterface: OnboardApiInterface,
    private val apiScheduler: ApiClient
) : Worker(
    context,
    workerParameters
) {

    override fun doWork(): Result {
        Logger.trackedTime("SessionCheckWorker")
        val checker = FeedsPagerAdapter(
            appContext = context,
            sharedPreferences = sharedPrefsStorage,
            logoutUseCase = logoutUseCase,
            apiScheduler = apiScheduler,
            onboardApiInterface = onboardApiInterface
        )

        return try {
            when (checker.check()) {
                SessionCheckResult.SUCCESS -> Result.success()
                SessionCheckResult.FAILURE -> Result.failure()
                // RETRY lets WorkManager run the worker again later under the request's backoff
                // policy.
                SessionCheckResult.RETRY -> Result.retry()
            }
        } catch (exc: Exception) {
            Logger.warn(exc)
            Result.failure()
        }
    }

}
