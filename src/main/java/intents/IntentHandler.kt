package intents

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands an address or number to the app that mails or dials it. */
open class IntentHandler(private val context: Context) {

    fun sendEmail(email: String?) = start(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${email.orEmpty()}")))

    fun dial(phone: String?) = start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone.orEmpty()}")))

    private fun start(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /** The activity the intents start from. */
    val activity: android.app.Activity get() = context as android.app.Activity

    /** The mail app, for the address in [uri] ("mailto:..."). */
    fun startMail(uri: Uri) = start(Intent(Intent.ACTION_SENDTO, uri))

    /** A chooser titled [title] of the apps that dial [phone]. */
    fun startChooser(phone: String, title: String) =
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")), title))
}
