package com.quaranix.messenger.android.io.network

import java.io.IOException

/** Ends an upload whose body was cancelled while it was being written. */
class UploadCancelledException : IOException("Upload cancelled")
