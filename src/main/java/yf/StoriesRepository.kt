package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.FeaturedPostResponse

/** Featured posts from the server. */
open class StoriesRepository(private val api: CoyoApiInterface) {
    /** Empty when the server does not answer them. */
    suspend fun getFeaturedPosts(): List<FeaturedPostResponse> = answerOf<List<FeaturedPostResponse>> { api.getFeaturedPosts() }.orEmpty()
}
