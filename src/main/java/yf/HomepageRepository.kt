package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse

/** The apps the home screen shows as feed tabs. */
open class HomepageRepository(private val api: CoyoApiInterface) {
    /** Empty when the server does not answer them or its answer can't be read. */
    suspend fun getHomepageApps(): List<AppResponse> = answerOf<List<AppResponse>> { api.getHomepageApps() }.orEmpty()

    /** The story feeds; empty when the server does not answer them or its answer can't be read. */
    suspend fun getStories(): List<AppResponse> = answerOf<List<AppResponse>> { api.getStoryApps() }.orEmpty()

    /** The sender [senderId]; null when the server does not know it. */
    suspend fun getSenderItem(senderId: String): SenderItemResponse? = api.getSender(senderId).takeIf { it.isSuccessful }?.body()
}
