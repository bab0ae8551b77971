package app.onboard

import com.quaranix.messenger.android.io.model.receive.AuthProvider

/** Told when the user picks a sign-in provider. */
interface AuthProviderClickListener {
    fun switchAuthProvider(authProvider: AuthProvider)
}
