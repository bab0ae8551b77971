package channels

import com.quaranix.messenger.android.io.model.receive.ChannelMemberResponse
import retrofit2.Call

/** A channel's members as loaded so far, with the [query] that loads them (null when none runs). */
class ChannelMembers(val items: List<ChannelMemberResponse>, val query: Call<*>?)
