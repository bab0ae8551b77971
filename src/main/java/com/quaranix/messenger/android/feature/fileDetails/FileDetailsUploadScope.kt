package com.quaranix.messenger.android.feature.fileDetails

/** The file [fileId] the comment uploads of the file details screen belong to. */
data class FileDetailsUploadScope(val fileId: String)
