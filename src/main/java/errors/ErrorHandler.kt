package errors

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quaranix.winside.engage.android.R
import java.io.IOException
import retrofit2.HttpException
import timber.log.Timber
import translations.TranslationsRepository

/**
 * Turns failures into the message the screens show ([errors]) and the kind of failure; [report]
 * only logs. An UNAUTHORIZED kind is also sent to [unauthorized], where the session is ended.
 */
open class ErrorHandler(private val translationsRepository: TranslationsRepository) {

    /** Each message is told once: a screen shown again (the device turned) does not tell it again. */
    private val _errors = util.SingleLiveEvent<String>()
    val errors: LiveData<String> get() = _errors

    private val _unauthorized = MutableLiveData<ErrorKind>()
    val unauthorized: LiveData<ErrorKind> get() = _unauthorized

    fun kindOf(throwable: Throwable): ErrorKind = when {
        throwable is HttpException && throwable.code() == 401 -> ErrorKind.UNAUTHORIZED
        throwable is HttpException && throwable.code() == 403 -> ErrorKind.FORBIDDEN
        // The network layer answers a server it could not reach with a made-up 999 reply.
        throwable is IOException || throwable is HttpException && throwable.code() == 999 -> ErrorKind.NO_CONNECTION
        else -> ErrorKind.UNKNOWN
    }

    fun handle(throwable: Throwable): ErrorKind {
        Timber.e(throwable)
        return handleError(kindOf(throwable))
    }

    fun handleError(throwable: Throwable, message: String? = null): ErrorKind {
        if (message == null) return handle(throwable)
        Timber.e(throwable)
        _errors.postValue(message)
        return kindOf(throwable)
    }

    fun handleError(kind: ErrorKind): ErrorKind {
        val res = when (kind) {
            ErrorKind.NO_CONNECTION -> R.string.auth_login_host_not_reachable_error
            ErrorKind.FORBIDDEN -> R.string.shared_no_permission_subtitle
            else -> R.string.shared_something_went_wrong
        }
        _errors.postValue(translationsRepository.getString(res))
        if (kind == ErrorKind.UNAUTHORIZED) _unauthorized.postValue(kind)
        return kind
    }

    fun onError(throwable: Throwable): ErrorKind = handle(throwable)

    /** Logs [throwable] without telling the user. */
    fun report(throwable: Throwable) {
        Timber.w(throwable)
    }

    /** Forgets the last message, so a screen shown again does not repeat it. */
    fun clear() {
        _errors.postValue(null)
    }

    /**
     * A password change's answer, told to [callback] as (isError, message): success clears the error,
     * 400 means the current password was wrong, anything else fails generically.
     */
    fun checkError(response: retrofit2.Response<*>, callback: (Boolean, Int) -> Unit) {
        when {
            response.isSuccessful -> callback(false, 0)
            response.code() == 400 -> callback(true, R.string.auth_change_password_incorrect_old_password_error)
            else -> callback(true, R.string.auth_change_password_generic_error)
        }
    }
    /** The errors to show, as screens observe them. */
    val errorEvents: LiveData<String> get() = errors
}

/** Runs [call]; a failure other than a cancellation goes to this handler (dropped without one) and answers null. */
suspend fun <T> ErrorHandler?.handling(call: suspend () -> T): T? =
    try { call() } catch (e: kotlinx.coroutines.CancellationException) { throw e } catch (e: Exception) { this?.handle(e); null }
