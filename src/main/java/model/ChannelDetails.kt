package model

import com.quaranix.messenger.android.io.model.receive.ChannelResponse

/** A channel as the server has it ([channel]), null for none. */
data class ChannelDetails(val channel: ChannelResponse?, val active: Boolean? = null, val count: Int? = null) {
    companion object {
        fun empty() = ChannelDetails(null)
    }
}
