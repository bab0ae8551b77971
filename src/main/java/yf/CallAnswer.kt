package yf

import retrofit2.Response

/**
 * The body of [call], or null when the call fails or its body can't be read (the client's converter then gives Unit,
 * which is no [T]): the callers read null as "the server does not answer it".
 */
internal suspend inline fun <reified T> answerOf(crossinline call: suspend () -> Response<*>): T? =
    runCatching { call().body() as? T }.getOrNull()
