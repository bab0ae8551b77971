/*
 * Sends analytics events to Mixpanel, each in a coroutine launched in the tracker's own scope.
 * track is the single path: it drops the event when analytics is disabled, otherwise it launches a
 * coroutine that builds a fresh MixpanelAsyncTrackBatch and UserInformation and passes them the
 * event. The other methods only build a property map, convert it with AnalyticsParams.toJson and
 * call track under a fixed event name.
 */
package app.core

import com.mixpanel.android.mpmetrics.MixpanelAPI
import app.binding.delegates.AnalyticsParams
import base.FeatureManager
import app.prefs.shared.SharedPrefsStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class AnalyticsTracker(
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val featureManager: FeatureManager,
    private val coroutineCtx: CoroutineContext,
    @JvmField val mixpanelApi: MixpanelAPI
) : CoroutineScope {
    /**
     * Parent of every launched coroutine; it is added to the injected context each time
     * coroutineContext is read.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job

    fun track(eventName: String, properties: JSONObject?) {
        // Checked synchronously at call time, so events sent while disabled are dropped, not
        // queued.
        if (!featureManager.isAnalyticsEnabled()) {
            return
        }
        launch {
            // this@AnalyticsTracker passes the tracker itself, not the launched coroutine's scope,
            // to trackAsync.
            MixpanelAsyncTrackBatch(mixpanelApi).trackAsync(UserInformation(sharedPrefsStorage, featureManager), eventName, properties, this@AnalyticsTracker)
        }
    }

    fun trackEvent(eventName: String, properties: JSONObject?) = track(eventName, properties)

    fun trackStateChange(currentState: String) {
        track("change_state", AnalyticsParams.toJson(mapOf("stateName" to currentState)))
    }

    fun trackScreen(screenName: String) {
        track("view_screen", AnalyticsParams.toJson(mapOf("screenName" to screenName)))
    }

    fun trackReaction(targetId: String, targetType: String, reactionType: String?) {
        // A null kind defaults to LIKE, and the result is lowercased in the device's default
        // locale, so LIKE is sent as like and HEART as heart.
        val reaction = (reactionType ?: "LIKE")
            .lowercase(Locale.getDefault())

        track(
            "reaction",
            AnalyticsParams.toJson(
                mapOf(
                    "reactionType" to reaction,
                    "targetId" to targetId,
                    "targetType" to targetType
                )
            )
        )
    }

    /** A like of [contentId] (of type [contentType]) in [communityId], tracked as a reaction with no kind. */
    @Suppress("UNUSED_PARAMETER")
    fun trackLike(communityId: String, contentType: String, contentId: String) = trackReaction(contentId, contentType, null)

    fun trackReplyEvent(eventId: String, visibility: String, status: String) {
        track(
            "reply_event",
            AnalyticsParams.toJson(
                mapOf(
                    "eventId" to eventId,
                    "visibility" to visibility,
                    "status" to status
                )
            )
        )
    }

    /**
     * All values, numberOfFiles included, are sent as strings, e.g. "3" rather than 3.
     */
    fun trackCreateTimelinePost(
        timelineItemId: String,
        parentId: String,
        parentType: String,
        fileType: String,
        numberOfFiles: String
    ) {
        track(
            "create_timeline_post",
            AnalyticsParams.toJson(
                mapOf(
                    "timelineItemId" to timelineItemId,
                    "parentId" to parentId,
                    "parentType" to parentType,
                    "fileType" to fileType,
                    "numberOfFiles" to numberOfFiles
                )
            )
        )
    }

    fun trackCreateComment(
        commentId: String,
        targetId: String,
        targetTyp: String,
        numberOfFiles: String
    ) {
        track(
            "create_comment",
            AnalyticsParams.toJson(
                mapOf(
                    "commentId" to commentId,
                    "targetId" to targetId,
                    "targetType" to targetTyp,
                    "numberOfFiles" to numberOfFiles
                )
            )
        )
    }
}
