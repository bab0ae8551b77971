package com.quaranix.messenger.android.feature.fileDetails

import app.news.CommentItemState
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

/** The file [id] the file details screen hands to its comments: their target, and where their uploads belong. */
data class FileDetailsUploadScope(override val id: String) : CommentItemState {
    override val targetType: TargetTypeEnum get() = TargetTypeEnum.FILE
}
