package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The terms of use as HTML, and the page they live at. */
@Keep
@JsonClass(generateAdapter = true)
data class TermsResponse(@Json(name = "content") val content: String?, val url: String? = null){
    companion object {
        /** What the terms screen shows before the server answers. */
        @JvmField
        val EMPTY = TermsResponse("")
    }

    /** The terms' HTML, as the terms screen shows it. */
    val text: String? get() = content

    /** The server sends the terms without a title, so the toolbar shows none. */
    val title: String? get() = null
}
