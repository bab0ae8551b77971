package app.network

import io.reactivex.functions.Function3
import retrofit2.HttpException
import retrofit2.Response

/** Joins the responses of calls made together: the first one that failed fails the whole; else they pass on as a list. */
class ResponseCombiner(private val kind: Int) : Function3<Response<*>, Response<*>, Response<*>, List<Response<*>>> {
    override fun apply(first: Response<*>, second: Response<*>, third: Response<*>): List<Response<*>> {
        val responses = listOf(first, second, third)
        responses.firstOrNull { !it.isSuccessful }?.let { throw HttpException(it) }
        return responses
    }
}
