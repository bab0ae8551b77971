package model

/** A user's profile as the likes list opens it. */
data class UserProfile(
    val id: String?,
    val displayName: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val slug: String?,
    val firstName: String?,
    val lastName: String?,
    val external: Boolean,
    val imageUrls: Map<String, String>?,
    val typeName: String?,
    val active: Boolean,
)
