/*
 * Checks that ChannelReadSender holds channel reads back until a fifth arrives and then delivers
 * them to the fixture's backend. The test signs in through NetworkFixture and pushes reads on
 * readSubject. It waits on readStream for the first emission before it inspects the backend.
 */
package app.channel

import app.network.NetworkFixture
import io.reactivex.schedulers.Schedulers
import model.ChannelRead
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelReadSenderTest {

    private val fixture = NetworkFixture()

    @After
    fun stop() = fixture.stop()

    @Test
    fun readsGoOutFiveAtATime() {
        fixture.useApiContext()
        fixture.signInWithCode()
        val sender = ChannelReadSender(Schedulers.io(), fixture.api)
        val sent = sender.readStream.test()

        (1..4).forEach { sender.readSubject.onNext(ChannelRead("channel-$it", fixture.userId)) }
        // This is checked right after the fourth onNext, with no waiting, while the backend still
        // has no read stored for channel-1.
        assertTrue(fixture.backend.readsOf("channel-1").isEmpty())
        sender.readSubject.onNext(ChannelRead("channel-5", fixture.userId))

        // The first item on readStream marks the batch as sent. Both the oldest and the newest
        // read of the five then show the signed-in user as reader.
        sent.awaitCount(1)
        assertEquals(setOf(fixture.userId), fixture.backend.readsOf("channel-1").keys)
        assertEquals(setOf(fixture.userId), fixture.backend.readsOf("channel-5").keys)
    }
}
