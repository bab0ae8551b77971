package com.quaranix.messenger.android.io.model.receive

/** Where the server is with a file's preview; read from JSON by constant name. */
enum class PreviewStatus {
    SUCCESS,
    FAILED,
    CANNOT_PROCESS,
    PROCESSING,
}
