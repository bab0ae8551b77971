package app.core

import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

/** One send to Mixpanel: the event is tracked for the signed-in user and flushed at once. */
class MixpanelAsyncTrackBatch(private val mixpanelApi: MixpanelAPI) {

    fun trackAsync(user: UserInformation, eventName: String, properties: JSONObject?, tracker: AnalyticsTracker) {
        if (user.userId.isNotEmpty()) mixpanelApi.identify(user.userId)
        MixpanelTrackCoroutine(properties, tracker, eventName, null).invoke(tracker, null)
    }
}
