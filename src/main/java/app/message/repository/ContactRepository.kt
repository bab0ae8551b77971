package app.message.repository

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.UserResponse

/** The colleagues a user can address, searched on the server. */
open class ContactRepository(private val api: CoyoApiInterface) {

    /** One page of the colleagues matching [term]; a failed call throws. */
    suspend fun searchColleagues(term: String, page: Int, pageSize: Int): List<UserResponse> {
        val response = api.searchUsers(term, page, pageSize)
        if (!response.isSuccessful) throw retrofit2.HttpException(response)
        return response.body().orEmpty()
    }
}
