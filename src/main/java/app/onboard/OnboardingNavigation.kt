package app.onboard

import android.content.Context
import android.content.Intent
import app.navigation.Navigator
import com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginActivity
import com.quaranix.messenger.android.io.model.receive.AuthProvider

/** The domain's web sign-in page, which the provider's sign-in starts from. */
fun AuthProvider.toLoginUrl(context: Context, domain: String): String = "https://$domain/f/login"

/** Opens an SSO sign-in whose result comes back through the app's callback link, in the browser. */
fun Navigator.openCallbackLogin(url: String?) = openInBrowser(url)

/** Opens the web sign-in screen at [url] (its own default page when null). */
fun Navigator.openLogin(url: String?) {
    val intent = Intent(context, WebLoginActivity::class.java)
    launch(if (url != null) intent.putExtra("extra_login_url", url) else intent)
}

/** No help page is known to the build; nothing posts HELP yet. */
fun Navigator.openHelp() = Unit

/** No contact page is known to the build; nothing posts CONTACT yet. */
fun Navigator.openContact() = Unit
