package com.quaranix.messenger.android.io.model.receive

/** Where an attachment's file is kept; UNKNOWN is the fallback for a missing name. */
enum class AttachmentStorage {
    LOCAL_FILE_LIBRARY,
    UNKNOWN,
}
