package app.persistence.dao

/** One liker ([senderId], named [displayName]) of a target, stored in the table likesEntity; [created] orders the list. */
data class LikesEntity(val targetId: String, val targetType: String, val senderId: String, val created: Long, val displayName: String? = null)
