package likes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import model.UserProfile

/** Told which user's likes to show. */
interface LikesListener {
    fun updateLikesState(profile: UserProfile)
}

/** A user who liked an item, as the likes list shows them. */
data class LikeUser(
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

/** One like: the user who gave it. */
data class LikeEntry(val user: LikeUser)

/** A row of the likes list; ClickDispatcher 25 and 26 open the liker's profile. */
abstract class LikeItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val likesListener: LikesListener
}
