package headers

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * The session headers of a request: in the API context the bearer token, in the web one the
 * session cookies and the CSRF token. The body and the answer are JSON.
 */
fun applyHeaders(
    builder: HttpRequestBuilder,
    isApiContext: Boolean,
    accessToken: String?,
    csrfToken: String?,
    cookies: String,
) {
    builder.contentType(ContentType.Application.Json)
    builder.accept(ContentType.Application.Json)
    if (isApiContext) {
        accessToken?.let { builder.header(HttpHeaders.Authorization, "Bearer $it") }
    } else {
        if (cookies.isNotEmpty()) builder.header(HttpHeaders.Cookie, cookies)
        csrfToken?.let { builder.header("X-CSRF-Token", it) }
    }
}
