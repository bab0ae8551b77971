package app.messaging

import retrofit2.HttpException
import retrofit2.Response

/** Maps a preview status reply to its body; an unsuccessful or empty reply fails the call. */
class PreviewStatusBodyMapper : (Any?) -> Any? {
    override fun invoke(reply: Any?): Any? {
        val response = reply as Response<*>
        return response.body() ?: throw HttpException(response)
    }

    companion object {
        @JvmField
        val INSTANCE = PreviewStatusBodyMapper()
    }
}
