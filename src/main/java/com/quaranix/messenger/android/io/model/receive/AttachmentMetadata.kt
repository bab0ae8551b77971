package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep

/** What the server knows of an attachment's content: an image's size and rotation. */
@Keep
data class AttachmentMetadata(
    val image: ImageMetaDataResponse? = null,
)
