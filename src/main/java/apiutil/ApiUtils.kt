package apiutil

import retrofit2.Response

object ApiUtils {
    /** The body of a successful answer, else null. */
    @JvmStatic
    fun <T> unwrap(response: Response<T>): T? = if (response.isSuccessful) response.body() else null
}
