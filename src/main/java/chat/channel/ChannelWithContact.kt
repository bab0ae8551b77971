/*
 * A channel paired with its contact and an optional pin. The companion holds a private fixture
 * built lazily on first access from the three fixture factories.
 */
package chat.channel

import app.kudos.ui2.FixtureFactory
import app.timeline.tracking.Channel2
import app.timeline.tracking.ChannelPin
import app.timeline.tracking.CommunityFile

data class ChannelWithContact(
    val channel: Channel2,
    val contact: CommunityFile,
    val channelPinned: ChannelPin?
){
    companion object {
        private val fixture by lazy {
            FixtureFactory.create {
                ChannelWithContact(
                    CHANNEL2_FIXTURE_FACTORY.create(),
                    COMMUNITYFILE_FIXTURE_FACTORY.create(),
                    CHANNELPIN_FIXTURE_FACTORY.create())
            }
        }
    }
}
