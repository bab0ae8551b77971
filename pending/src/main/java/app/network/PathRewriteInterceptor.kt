package app.network

import app.prefs.shared.SharedPrefsStorage
import bw.Chain
import wv.Interceptor
import wv.Response
import app.messaging.ApiPathType

/**
 * Appends the user's apiContext to the paths of logged-in requests for the user's domain whose
 * first path segment names an ApiPathType.
 */
class PathRewriteInterceptor(private val sharedPrefsStorage: SharedPrefsStorage) :
    Interceptor {

    override fun intercept(chain: Chain): Response {
        var newRequest = chain.request()

        if (sharedPrefsStorage.isLoggedIn && newRequest.url.pathSegments.isNotEmpty()) {

            val firstSegment = newRequest.url.pathSegments[0]

            // only requests whose first path segment names an ApiPathType are rewritten
            try {
                // Matches the constant name exactly and case-sensitively.
                enumValueOf<ApiPathType>(firstSegment) // throws IllegalArgumentException if not found
            } catch (e: IllegalArgumentException) {
                return chain.proceed(newRequest)
            }

            if (newRequest.url.host == sharedPrefsStorage.domain) {
                // requests to the user's domain get the user's apiContext
                if (firstSegment != sharedPrefsStorage.apiContext) {
                    val urlBuilder = newRequest.url.newBuilder()
                    // Appends at the end, so "items/list" becomes "items/list/" followed by the
                    // apiContext.
                    urlBuilder.addPathSegment(sharedPrefsStorage.apiContext)
                    newRequest =
                        newRequest.newBuilder()
                            .url(urlBuilder.build())
                            .build()
                }
            }
        }

        return chain.proceed(newRequest)
    }
}
