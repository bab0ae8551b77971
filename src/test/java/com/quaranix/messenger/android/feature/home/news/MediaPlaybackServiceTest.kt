/*
 * Creates MediaPlaybackService under Robolectric and connects a Media3 test-only controller. It
 * checks that the controller gets the service's own mediaSession, and that MediaSessionCallback
 * offers the REWIND and FORWARD custom commands when asked for the connection. Koin is stopped
 * after each test.
 */
package com.quaranix.messenger.android.feature.home.news

import android.os.Bundle
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import app.news.MediaSessionCallback
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The article audio service: its one session for every controller, which may send the rewind and forward commands. */
@RunWith(RobolectricTestRunner::class)
class MediaPlaybackServiceTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun aControllerGetsTheSessionWithTheRewindAndForwardCommands() {
        val service = Robolectric.buildService(MediaPlaybackService::class.java).create().get()
        val controller = MediaSession.ControllerInfo.createTestOnlyControllerInfo("controller", 0, 0, 0, 0, false, Bundle.EMPTY)
        val session = service.onGetSession(controller)
        assertSame(service.mediaSession, session)
        // A new callback over the same service answers the connection, and both custom commands
        // are matched by name with empty extras.
        val commands = MediaSessionCallback(service).onConnect(session!!, controller).availableSessionCommands
        assertTrue(commands.contains(SessionCommand("REWIND", Bundle.EMPTY)))
        assertTrue(commands.contains(SessionCommand("FORWARD", Bundle.EMPTY)))
    }
}
