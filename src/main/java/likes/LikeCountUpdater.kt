package likes

import com.quaranix.messenger.android.io.model.receive.LikeCountResponse

/** Stores a new like count for the row with this id; returns how many rows changed. */
interface LikeCountUpdater {
    fun updateLikeCount(id: String, likes: LikeCountResponse): Int
}
