/*
 * Maps a sign-in reply to an Rx result, in the shape of the function Single.flatMap takes: each
 * HTTP status becomes either the reply itself or a typed error. Subscribers can then tell failures
 * apart by exception class instead of by code, and the mapper keeps no state, so one shared
 * instance serves every caller.
 */
package interactor

import com.quaranix.messenger.android.io.model.receive.UserBlockedResponse
import com.quaranix.messenger.android.io.network.exceptions.BadRequestException
import com.quaranix.messenger.android.io.network.exceptions.NotFoundException
import com.quaranix.messenger.android.io.network.exceptions.UnauthorizedException
import com.quaranix.messenger.android.io.network.exceptions.UserBlockedException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * A successful sign-in reply passes; a refused one fails with the exception the sign-in screen
 * tells apart. 999 is the network layer's code for a request that never reached the server.
 */
class ResponseMapper private constructor() : Function<Response<ResponseBody>, SingleSource<Response<ResponseBody>>> {

    /**
     * Any 2xx status, such as 204, passes unchanged. A 3xx or 5xx status, such as 503, falls to
     * the last branch and fails as an IOException carrying the reply's status message.
     */
    override fun apply(response: Response<ResponseBody>): SingleSource<Response<ResponseBody>> = when (response.code()) {
        in 200..299 -> Single.just(response)
        400 -> Single.error(BadRequestException())
        401 -> Single.error(UnauthorizedException())
        404 -> Single.error(NotFoundException())
        // OkHttp's errorBody().string() consumes the body, so this line is the only place the
        // blocked duration can be read.
        423 -> Single.error(UserBlockedException(blocked(response.errorBody()?.string())))
        else -> Single.error(IOException(response.message()))
    }

    /**
     * A null body or text that is not a JSON object throws inside the try and yields null, so the
     * exception carries no duration; a missing field reads as 0 through optLong.
     */
    private fun blocked(body: String?): UserBlockedResponse? = try {
        JSONObject(body.orEmpty()).run {
            UserBlockedResponse(optLong("blockedHours"), optLong("blockedMinutes"), optLong("blockedSeconds"))
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        @JvmField
        val INSTANCE = ResponseMapper()
    }
}
