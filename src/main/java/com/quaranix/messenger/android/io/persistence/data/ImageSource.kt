package com.quaranix.messenger.android.io.persistence.data

/** An image to show: its size, type and address, or the address that opens it; loaded once shown. */
data class ImageSource(
    val width: Int,
    val height: Int?,
    val mimeType: String?,
    val url: String? = null,
    val openUrl: String? = null,
) {
    @JvmField
    var loaded: Boolean = false
}
