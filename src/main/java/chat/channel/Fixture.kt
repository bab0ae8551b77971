package chat.channel

import app.timeline.tracking.ChannelFactory
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.CommunityFile

/** Makes one sample value of its type. */
fun interface Fixture<T> {
    fun create(): T
}

/** An empty channel, a contact without values and a pin of no channel: the parts of a sample channel row. */
internal val CHANNEL2_FIXTURE_FACTORY = Fixture { ChannelFactory.empty() }
internal val COMMUNITYFILE_FIXTURE_FACTORY = Fixture { CommunityFile.EMPTY }
internal val CHANNELPIN_FIXTURE_FACTORY = Fixture { ChannelPin(null, 0L) }
