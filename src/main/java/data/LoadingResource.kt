package data

/** A [Resource] still loading, holding what is known so far; [message] is not kept. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun <T> LoadingResource(data: T?, message: String?): Resource<T> = Resource(Resource.Status.LOADING, data)
