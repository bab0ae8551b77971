/*
 * Handles the results of channel contact calls for a view model, chosen by action code. Codes 0, 2
 * and 4 accept a possibly null channel response and set adminState to false. Any other code casts
 * the value to Throwable and passes it to the view model's error handler.
 */
package app.attachments

import com.quaranix.messenger.android.feature.channel.details.ManageChannelContactsViewModel
import com.quaranix.messenger.android.io.model.receive.ChannelResponse

class ChannelContactsLambda(
    private val model: ManageChannelContactsViewModel,
    private val action: Int,
): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Even actions handle a channel response, odd ones an error.
        when(action) {
            0 -> {
                // The cast only checks the type, and a null response passes; the response content
                // is never read.
                p1 as ChannelResponse?
                model.adminState.value = false
            }
            2 -> {
                p1 as ChannelResponse?
                model.adminState.value = false
            }
            4 -> {
                p1 as ChannelResponse?
                model.adminState.value = false
            }
            // A value that is not a Throwable fails here with ClassCastException before the error
            // handler sees it.
            1 -> model.errorHandler.handle(p1 as Throwable)
            3 -> model.errorHandler.handle(p1 as Throwable)
            else -> model.errorHandler.handle(p1 as Throwable)
        }
    }
}
