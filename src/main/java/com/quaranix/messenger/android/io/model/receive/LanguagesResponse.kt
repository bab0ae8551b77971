package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/** A content language the server offers; [selected] and [displayedLanguageText] are set by the app. */
@Keep
@JsonClass(generateAdapter = true)
data class LanguagesResponse(val language: String) {
    @Transient
    var selected: Boolean = false

    @Transient
    var displayedLanguageText: String? = null
}
