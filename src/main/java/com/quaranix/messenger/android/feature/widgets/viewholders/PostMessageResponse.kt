package com.quaranix.messenger.android.feature.widgets.viewholders

import com.squareup.moshi.JsonClass

/**
 * A message a plugin posts to its widget: [iss] the plugin's issuer, [sub] what it asks ("init" with its [jti], or
 * "setHeight" to [height] dp); a number sent as height is read as its text.
 */
@JsonClass(generateAdapter = true)
data class PostMessageResponse(
    val iss: String?,
    val sub: String?,
    val jti: String?,
    val height: String?,
)
