package comments

import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

/** A screen that can open the comments of what it shows. */
interface CommentsHost {
    fun commentsNavigator(): CommentsNavigator
}

/** Opens the comments of the item [targetId] of [targetType] for [host]. */
interface CommentsNavigator {
    fun openComments(host: CommentsHost, targetType: TargetTypeEnum, targetId: String)
}
