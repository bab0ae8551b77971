package com.quaranix.messenger.android.feature.photo

/** What the photo pager shows besides the images: the text after each page's title. */
data class ImageData(val titleSuffix: String?)
