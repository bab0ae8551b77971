package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** One language an article is available in. */
@Keep
@JsonClass(generateAdapter = true)
data class BlogArticleTranslationResponse(
    val languageKey: String? = null,
) : java.io.Serializable
