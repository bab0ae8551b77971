package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** One reaction the server offers; the glyph stands in while the icon is not known locally. */
@Keep
@JsonClass(generateAdapter = true)
data class SocialReaction(val reactionType: String?, val fallbackUnicode: String?, val active: Boolean? = null)
