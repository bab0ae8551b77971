/*
 * Web login event parsed from JSON, carrying the page's set of login URLs.
 */
package weblogin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthServiceProvider(@Json(name = "loginUrls") val loginUrls: Set<String>) : WebLoginEvent()
