/*
 * Web login reply with a nullable email and slug, read and written through Moshi.
 */
package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class WebLoginResponse(val email: String?, val slug: String?)
