/*
 * Turns transport failures and unreadable 400 bodies into a synthetic response with code 999
 * carrying a user-facing message, so the caller gets a response rather than an exception. A 400
 * reporting an outdated client is the one case that still throws, as AppUpdateForcedException.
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
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http2.ConnectionShutdownException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ErrorMappingInterceptor(private val adapter: JsonAdapter<ErrorResponse>) :
  Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    try {
      val response = chain.proceed(request)
      if (response.code == 400) {
        // peekBody reads a copy of the whole body, leaving the original unread for the caller.
        response.peekBody(Long.MAX_VALUE).let { responseBody ->
          Timber.d("Received error: ${responseBody.source().buffer} for request ${request.url}")
          val errorResponse: ErrorResponse? = adapter.fromJson(JsonReader.of(responseBody.source()))
          if (errorResponse?.errorStatus == ErrorStatus.MESSENGER_VERSION_OUTDATED) {
            // The 400 is closed before throwing because no caller will receive it.
            response.close()
            throw AppUpdateForcedException()
          }
        }
      }
      return response
    } catch (e: Exception) {
      // Rethrown rather than mapped, so this is the only exception that leaves the interceptor.
      if (e is AppUpdateForcedException) {
        throw AppUpdateForcedException()
      } else {
        // The three network exceptions and JsonEncodingException are IOException subtypes, so they
        // must be checked before the IOException branch; both JSON errors give an empty message.
        val errorMessage = when (e) {
          is SocketTimeoutException -> "Timeout - Please check your internet connection"
          is UnknownHostException -> "Unable to make a connection. Please check your internet"
          is ConnectionShutdownException -> "Connection shutdown. Please check your internet"
          is JsonEncodingException -> {
            Timber.d("Json could not be encoded: $e")
            ""
          }
          is IOException -> "Server is unreachable, please try again later."
          is IllegalStateException -> e.message.toString()
          is JsonDataException -> {
            Timber.d("Json data is invalid: $e")
            ""
          }
          else -> e.message.toString()
        }
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(999)
            .message(errorMessage)
            .body("{$e}".toResponseBody(null))
            .build()
      }
    }
  }
}
