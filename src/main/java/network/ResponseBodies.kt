package network

import retrofit2.Response

/** The body of a successful response, or null for a failed one or an empty body. */
fun <T> bodyOrNull(response: Response<T>): T? = if (response.isSuccessful) response.body() else null
