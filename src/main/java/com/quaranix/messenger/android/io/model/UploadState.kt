package com.quaranix.messenger.android.io.model

/** Where a file upload stands; stored by name in `file_upload.uploadState`. */
enum class UploadState {
    QUEUED,
    WAITING,
    COPIED,
    UPLOADING,
    UPLOADED,
    ERROR,
}
