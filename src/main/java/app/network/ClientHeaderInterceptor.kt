/*
 * Stamps every request with client system, version and type headers. It then checks 400 responses
 * for an outdated-client status and turns that into AppUpdateForcedException. Every other
 * response, including 400s with unreadable bodies, is returned unchanged.
 */
package app.network

import com.quaranix.messenger.android.io.model.receive.ErrorResponse
import com.quaranix.messenger.android.io.model.receive.ErrorStatus
import com.quaranix.messenger.android.io.network.exceptions.AppUpdateForcedException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.JsonReader
import timber.log.Timber
import okhttp3.Interceptor
import okhttp3.Response

class ClientHeaderInterceptor(private val adapter: JsonAdapter<ErrorResponse>, private val appName: String) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    // header() replaces any existing value, so each name is sent once.
    val requestWithHeaders = chain.request().newBuilder().apply {
      header("X-Client-System", "ANDROID")
      header("X-Client-Version", "6.41.0")
      header("X-Client-Type", "$appName")
    }.build()
    val response = chain.proceed(requestWithHeaders)
    if(response.code == 400) {
      // peekBody buffers a copy of the body, so the caller can still read the returned response.
      response.peekBody(Long.MAX_VALUE).let { responseBody ->
        try {
          val errorResponse: ErrorResponse? = adapter.fromJson(JsonReader.of(responseBody.source()))
          if (errorResponse?.errorStatus == ErrorStatus.MESSENGER_VERSION_OUTDATED) {
            // This throw is caught just below, where the response is closed and a new
            // AppUpdateForcedException leaves intercept.
            throw AppUpdateForcedException()
          }
        } catch (exception: Exception) {
          // JSON failures are only logged, and the original 400 still goes back to the caller.
          when (exception) {
            is JsonEncodingException -> {
              Timber.w("Json could not be encoded: $exception")
            }
            is JsonDataException -> {
              Timber.w("Json data is invalid: $exception")
            }
            is AppUpdateForcedException -> {
              response.close()
              throw AppUpdateForcedException()
            }
            else -> {
              Timber.e(exception)
            }
          }
        }
      }
    }
    return response
  }
}
