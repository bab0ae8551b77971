package login

import android.os.Bundle
import com.facebook.FacebookException

// Stands in for the login library's internal request and login method handlers (the login library
// is not on the classpath, only its core); only the members BackgroundTask calls.

/** One login attempt. */
class LoginRequest

/** Finishes a login made in a web dialog. */
interface WebLoginHandler {
    fun prepareValues(values: Bundle, request: LoginRequest)
    fun onWebComplete(request: LoginRequest, values: Bundle?, error: FacebookException?)
}

/** Finishes a login made in the native app. */
interface NativeLoginHandler {
    fun checkValues(extras: Bundle, request: LoginRequest)
    fun handleSuccess(extras: Bundle, request: LoginRequest)
    fun handleError(request: LoginRequest, errorType: String?, errorMessage: String?, errorCode: String?)
}
