package sharepost

/** The post being shared as the share screen shows it; every field is "" until the post is loaded. */
data class ShareItemState(
    val buttonColor: String,
    val textColor: String,
    val imageUrl: String,
    val title: String,
    val message: String,
    val type: String,
    val createdByName: String,
    val likes: String,
    val userImage: String,
    val browserResId: String,
)
