package interactor

import io.reactivex.functions.Consumer

/** A step of sign-in; [kind] 1 is a password sign-in the server accepted: the user counts as signed in. */
class LoginStep(private val authInteractor: AuthInteractor, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        if (kind == 1) authInteractor.prefs.setLoggedIn(true)
    }
}
