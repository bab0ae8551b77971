/*
 * Web login event asking to show a profile; the JSON field userId maps to the nullable profileId.
 */
package weblogin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShowProfile(@Json(name = "userId") val profileId : String?) : WebLoginEvent() {
    override fun toString(): String {
        return "ShowProfile(userId=$profileId)"
    }
}
