package app.network

import app.prefs.shared.SharedPrefsStorage
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Response
import app.messaging.ApiPathType

/**
 * Puts the user's apiContext first in the paths of logged-in requests for the user's domain whose
 * first path segment names an ApiPathType.
 */
class PathRewriteInterceptor(private val sharedPrefsStorage: SharedPrefsStorage) :
    Interceptor {

    override fun intercept(chain: Chain): Response {
        var newRequest = chain.request()

        if (sharedPrefsStorage.isLoggedIn() && newRequest.url.pathSegments.isNotEmpty()) {

            val firstSegment = newRequest.url.pathSegments[0]

            // only requests whose first path segment names an ApiPathType are rewritten
            try {
                // Matches the constant name exactly and case-sensitively.
                enumValueOf<ApiPathType>(firstSegment) // throws IllegalArgumentException if not found
            } catch (e: IllegalArgumentException) {
                return chain.proceed(newRequest)
            }

            if (newRequest.url.host == sharedPrefsStorage.getDomain()) {
                // requests to the user's domain get the user's apiContext
                if (firstSegment != sharedPrefsStorage.getApiContext()) {
                    val urlBuilder = newRequest.url.newBuilder()
                    // The first segment is replaced, so "web/items" becomes "api/items".
                    urlBuilder.setPathSegment(0, sharedPrefsStorage.getApiContext())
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
