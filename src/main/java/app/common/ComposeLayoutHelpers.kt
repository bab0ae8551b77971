package app.common

import io.reactivex.Single
import retrofit2.HttpException
import retrofit2.Response

/** Server responses as single results. */
object ComposeLayoutHelpers {

    /** The body of a successful [response]; a refused one (or one without a body) fails with [toException]. */
    fun toResult(response: Response<*>): Single<Any> {
        val body = response.body()
        return if (response.isSuccessful && body != null) Single.just(body) else Single.error(toException(response))
    }

    /** What a refused [response] fails with: an [HttpException] carrying its code and error body. */
    fun toException(response: Response<*>): Throwable = HttpException(response)

    /** The contacts list's row of the colleague [user]: what its avatar shows and a tap reports. */
    fun toContact(user: app.timeline.tracking.CommunityFile) = app.timeline.tracking.FileAttachment(user)
}
