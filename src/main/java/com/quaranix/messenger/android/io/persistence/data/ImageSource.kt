package com.quaranix.messenger.android.io.persistence.data

import android.os.Parcel
import android.os.Parcelable

/** An image to show: its size, type and address, or the address that opens it; loaded once shown. */
data class ImageSource(
    val width: Int,
    val height: Int?,
    val mimeType: String?,
    val url: String? = null,
    val openUrl: String? = null,
) : Parcelable {
    @JvmField
    var loaded: Boolean = false

    /** Whether the image has shown (only then can it be shared). */
    val isLoaded: Boolean get() = loaded

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeValue(height)
        dest.writeString(mimeType)
        dest.writeString(url)
        dest.writeString(openUrl)
    }

    companion object CREATOR : Parcelable.Creator<ImageSource> {
        override fun createFromParcel(source: Parcel) = ImageSource(source.readInt(), source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<ImageSource>(size)
    }
}
