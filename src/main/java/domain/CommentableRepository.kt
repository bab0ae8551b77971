package domain

import com.quaranix.messenger.android.io.api.CoyoApiInterface

/** The comment targets of commentable items (wiki articles, blog articles). */
class CommentableRepository(val api: CoyoApiInterface)
