/*
 * Packs three single-argument callbacks into one Function1 class. Kind 0 logs that the channel
 * named by value was muted or unmuted. Kind 1 tests whether a string's part before "=" equals
 * value. Every other kind adds a Bearer Authorization header built from value.
 */
package app.channellist

import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import logging.Logger

// Several small callbacks share this class; kind selects which one runs.
internal class ChannelCallbacks(private val value: String, private val kind: Int) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any =
        when (kind) {
            0 -> {
                p1 as ChannelResponse
                Logger.log("Channel $value muted or unmuted")
            }

            1 -> {
                // substringBefore returns the whole string when "=" is absent, so value "a"
                // matches both "a=1" and "a".
                value == (p1 as String).substringBefore("=")
            }

            else -> {
                p1 as HeadersBuilder
                p1.append(HttpHeaders.Authorization, "Bearer $value")
            }
        }
}
