/*
 * Uploads unsynced time tracking records and then sends and clears stored analytics events, as one
 * background job run by WorkManager. doWork first requires a network connection and a logged-in
 * user. It converts each unsynced record into a request carrying formatted start, end and duration
 * values tagged with the Android client name, uploads the whole list in one call, and then hands
 * off to the analytics repository. Any exception along the way is logged and reported as failure.
 */
package com.quaranix.messenger.android.io.network

import app.prefs.shared.SharedPrefsStorage
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.quaranix.messenger.android.io.model.send.TimeTrackingPayloadRequest
import com.quaranix.messenger.android.io.model.send.TimeTrackingRequest
import app.social.ui.SocialUiHelpers.isNetworkAvailable
import logging.Logger
import repository.AnalyticsEventRepository
import app.timetracking.TimeTrackingRepository
import app.core.DateFormatHolder

/**
 * Worker that uploads stored time tracking records and processes analytics events.
 */
internal class AnalyticsTrackingWorker(
    private val context: Context,
    workerParameters: WorkerParameters,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val timeTrackingRepository: TimeTrackingRepository,
    private val analyticsEventRepository: AnalyticsEventRepository
) : CoroutineWorker(
    appContext = context,
    params = workerParameters
) {

    override suspend fun doWork(): Result {

        return try {
            // Returning failure rather than retry means WorkManager does not reschedule this run
            // when offline or logged out.
            if (!context.isNetworkAvailable() || !sharedPrefsStorage.isLoggedIn()) return Result.failure()

            val unsyncedTimeTracking = timeTrackingRepository.getUnsyncedTimeTracking()
            // With no unsynced records the upload is skipped, but analytics events are still sent.
            if(unsyncedTimeTracking.isNotEmpty()) {
                Logger.trackedTime("AnalyticsTrackingWorker: TrackingFromDB " + unsyncedTimeTracking.toString())
                val timeTrackingRequest = unsyncedTimeTracking.map { timeTrackingRecord ->
                    val periodStart = DateFormatHolder.formatDate(timeTrackingRecord.startDate)
                    val periodEnd =
                        DateFormatHolder.formatDate(timeTrackingRecord.endDate)
                    val duration =
                        DateFormatHolder.formatDate(timeTrackingRecord.endDate - timeTrackingRecord.startDate)
                    TimeTrackingRequest(
                        periodStart,
                        TimeTrackingPayloadRequest(
                            periodEnd,
                            duration,
                            "mobile-app-android"
                        )
                    )
                }
                // All records go up in a single request list, one entry per stored record.
                timeTrackingRepository.uploadTimeTracking(timeTrackingRequest)
            }
            analyticsEventRepository.trackAnalyticsEvents()
            // Clearing runs only after tracking returns without throwing; if tracking throws, the
            // catch below skips this call and the stored events stay.
            analyticsEventRepository.clearAnalyticsEvents()

            Result.success()
        } catch (e: Exception) {
            Logger.errorFormat("AnalyticsTrackingWorker%s ", e.localizedMessage)
            Result.failure()
        }
    }
}
