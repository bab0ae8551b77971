package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface

/** Sends timeline items (a kudos is one) to the server. */
open class TimelineInteractor(private val api: CoyoApiInterface) {

    /** Posts [item] to the timeline of [senderId] and answers the item as the server stored it; a failed call throws. */
    suspend fun saveTimelineItem(senderId: String, item: Map<String, Any?>): Map<String, Any?> {
        val response = api.postTimelineItem(item + ("senderId" to senderId))
        if (!response.isSuccessful) throw retrofit2.HttpException(response)
        return response.body().orEmpty()
    }

    /** Reports the timeline item [itemId] with [reason]; the caller reads the answer (201 = stored). */
    suspend fun reportAbuse(itemId: String, reason: String): retrofit2.Response<Void> =
        api.reportTimelineItem(itemId, mapOf("reason" to reason))
}
