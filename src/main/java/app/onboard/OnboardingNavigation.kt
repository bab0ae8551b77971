package app.onboard

import android.content.Context
import android.content.Intent
import app.navigation.Navigator
import com.quaranix.messenger.android.io.model.receive.AuthProvider

/** The domain's web sign-in page, which the provider's sign-in starts from. */
fun AuthProvider.toLoginUrl(context: Context, domain: String): String = "https://$domain/f/login"

/** Opens an SSO sign-in whose result comes back through the app's callback link, in the browser. */
fun Navigator.openCallbackLogin(url: String?) = openInBrowser(url)

/** Opens the web sign-in screen at [url] (its own default page when null). */
fun Navigator.openLogin(url: String?) {
    // The web sign-in screen is not in the build yet, so it is named by its class name.
    val intent = Intent().setClassName(context, "com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginActivity")
    launch(if (url != null) intent.putExtra("extra_login_url", url) else intent)
}

/** No help page is known to the build; nothing posts HELP yet. */
fun Navigator.openHelp() = Unit

/** No contact page is known to the build; nothing posts CONTACT yet. */
fun Navigator.openContact() = Unit
