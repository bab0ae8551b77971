package sharing

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import retrofit2.HttpException
import sharepost.ShareItemState

/** The post to share, loaded from the server as a timeline item. */
class ShareItemRepository(private val api: CoyoApiInterface) {

    /** The timeline item [id] (of [type]) as the share screen shows it; a refused call throws [HttpException]. */
    suspend fun getShareItemState(type: String, id: String): ShareItemState {
        val response = api.getTimelineItem(id)
        val item = response.body()
        if (!response.isSuccessful || item == null) throw HttpException(response)
        return ShareItemState(
            buttonColor = "", textColor = "", imageUrl = item.author.imageUrls?.cover.orEmpty(), title = item.data?.title.orEmpty(),
            message = item.data?.message.orEmpty(), type = type, createdByName = item.author.displayName.orEmpty(),
            likes = (item.likeCount?.count ?: 0).toString(), userImage = item.author.imageUrls?.avatar.orEmpty(), browserResId = "",
        )
    }
}
