/*
 * Web login event naming a target state, URL and parameters, each nullable.
 */
package weblogin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Transition(@Json(name = "toState") val name: String?,
                      @Json(name = "toUrl") val url: String?,
                      @Json(name = "toParams") val params: MutableMap<String, Any>?) : WebLoginEvent() {
    /**
     * Combines the three fields with the usual multiply-by-31 step, with null counting as 0, so it
     * agrees with the generated equals over the same fields.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (params?.hashCode() ?: 0)
        return 31 * result + (url?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "Transition(name=${name}, params=${params}, url=${url})"
    }
}
