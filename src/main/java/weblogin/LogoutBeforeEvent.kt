/*
 * Web login event holding a URL; toString prints it under another label.
 */
package weblogin

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogoutBeforeEvent(val url: String) : WebLoginEvent() {
    override fun toString(): String {
        return "AuthServiceLogoutBefore(url=$url)"
    }
}
