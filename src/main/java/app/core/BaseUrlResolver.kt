/*
 * Turns a server-given url into a full address on the stored domain. Urls whose host differs from
 * the stored domain come back unchanged. Others are reduced to their path and rebuilt with the
 * domain through the base_url string resource. Then the path segment is matched to the stored API
 * context: "/api/" becomes "/web/" when the context is "web", and "/web/" becomes "/api/"
 * otherwise.
 */
package app.core

import android.content.Context
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.winside.engage.android.R
import java.net.URL

class BaseUrlResolver (private val context: Context,
                       private val sharedPrefsStorage: SharedPrefsStorage){
    fun resolveUrl(url: String): String? {
        val domainNameTrackable: String = sharedPrefsStorage.getDomain()
        // This is true only when the url parses and its host differs. A bare path like
        // "/img/a.png" throws, and the catch yields false, so it is treated as internal.
        val isExternal =  try {
                    val urlObj = URL(url)
                    val domainHost = urlObj.getHost()
                    domainHost.equals(domainNameTrackable) == false

                } catch (ex: Exception) {
                    false
                }
        if (!isExternal) {
                   var relativeUrl = url
                   if (url.startsWith("http")) { // should take off http and name
                    val domainUrl = url

                    val RE_RELATIVE = "https?://"

                    val trimmed = domainUrl.replaceFirst(RE_RELATIVE.toRegex(), "")
                    val indexSlash = trimmed.indexOf("/")
                    relativeUrl = if (indexSlash < 0) "" else trimmed.replaceRange(0 until indexSlash, "")
                }
                   // A path without a leading slash gets one prepended, so an empty path becomes
                   // "/".
                   var completeUrl: String? = if (relativeUrl.startsWith("/")) {
                    context.getString(
                        R.string.base_url,
                        sharedPrefsStorage.getDomain(),
                        relativeUrl
                    )
                } else {
                    context.getString(
                        R.string.base_url,
                        sharedPrefsStorage.getDomain(),
                        "/$relativeUrl"
                    )
                }

                // URL replacements for API
                val apiContext = sharedPrefsStorage.getApiContext()
                if (completeUrl != null) {
                    // This is the same as comparing apiContext to "web". replace rewrites every
                    // occurrence, not just the first.
                    if ("/$apiContext/" == "/web/") {
                        if (completeUrl.contains("/api/")) {
                            completeUrl = completeUrl.replace("/api/", "/web/")
                        }
                    } else {
                        if (completeUrl.contains("/web/")) {
                            completeUrl = completeUrl.replace("/web/", "/api/")
                        }
                    }
                }
                   return completeUrl
                }
        // External urls are returned untouched.
        return url
    }

    /** The full address of an image the server names by [url]. */
    fun format(url: String): String? = resolveUrl(url)
}
