package com.quaranix.messenger.android.io.model

/** What an attachment is shown as: a picture or a file. */
enum class AttachmentType { IMAGE, FILE }
