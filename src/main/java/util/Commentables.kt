package util

import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import comments.Commentable

/** No item yet: no id, so no comments are loaded for it. */
fun emptyCommentable(): Commentable = Commentable("", TargetTypeEnum.TIMELINE_ITEM)
