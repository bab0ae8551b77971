package app.news

import android.net.Uri
import android.os.Bundle
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService
import app.callbacks.a4_2
import app.callbacks.b4_2
import app.callbacks.e4_2

class MediaSessionCallback(
    private val service: MediaPlaybackService,
) : t8.p1_2 {
    override fun a(
        mediaSession: t8.u1_2,
        controller: t8.s1_2,
        mediaItems: MutableList<s6.j0_2>,
    ): sl.v_2<MutableList<s6.j0_2>> {
        val updatedMediaItems = mediaItems.map { mediaItem ->
            // Uses the media id as the item's URI
            val builder = mediaItem.a()
            val mediaId = mediaItem.a
            // A null media id leaves the item without a URI instead of failing in Uri.parse.
            builder.b = if (mediaId == null) null else Uri.parse(mediaId)
            builder.a()
        }.toMutableList()

        return n4.a_2.J(updatedMediaItems)
    }

    override fun b(
        session: t8.u1_2,
        controller: t8.s1_2,
        customCommand: a4_2,
        args: Bundle,
    ): sl.v_2<e4_2> {
        // Only the rewind and forward commands act on the player; any other command is ignored.
        if (customCommand.b == CommandButtons.REWIND.value) {
            session.c().R0()
        }
        if (customCommand.b == CommandButtons.FORWARD.value) {
            session.c().P0()
        }
        // Result code 0 is returned for every command, including unrecognised ones.
        return n4.a_2.J(e4_2(0))
    }

    override fun c(
        session: t8.u1_2, controller: t8.s1_2,
    ) {
        // With no command buttons, the session's custom layout is left unchanged.
        if (!service.commandNames.isEmpty()) {
            // Applies the service's command buttons as the custom layout of its media session.
            val mediaSession = service.mediaSession
            com.bumptech.glide.d_2.C(service.commandNames, "layout must not be null")
            val layout = ol.q0_2.s(service.commandNames)
            val sessionImpl = mediaSession.a
            sessionImpl.A = layout
            sessionImpl.s.e = layout
            sessionImpl.c(t8.y1_2(layout))
        }
    }

    override fun d(
        session: t8.u1_2, controller: t8.s1_2,
    ): t8.q1_2 {
        val connectionResult = super.d(session, controller)
        val availableSessionCommands =
            en.c_2(connectionResult.a).apply {
                // Commands of the service's buttons are added to the default session commands;
                // buttons without one are skipped.
                service.commandNames.forEach { button ->
                    button.a?.let { this.a.add(it) }
                }
            }
        // The player commands of the default result pass through unchanged.
        return t8.q1_2(
            b4_2(availableSessionCommands.a),
            connectionResult.b,
            null,
            null,
            null,
        )
    }
}
