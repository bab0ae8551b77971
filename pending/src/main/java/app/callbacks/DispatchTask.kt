/*
 * Bundles one of three deferred actions with its arguments into shared untyped fields, and picks
 * the action by an integer kind fixed by the constructor used. Each public constructor maps its
 * arguments onto receiver, payload, flag and extra, and run() casts them back by kind. Kind 0
 * completes a connection request, kind 1 applies playback items to a session's player and then
 * updates a controller, and kind 2 scrolls a comments list to its start.
 */
package app.callbacks

import bindings.CommentsListBinding
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import commands.CommandSetBuilder
import connection.ConnectionResult
import paging.PageSnapshot
import playback.SessionHolder

/**
 * The primary constructor is private, so only the three typed constructors below can set kind, and
 * that keeps the casts in run() matched to the stored types.
 */
class DispatchTask private constructor(
    val kind: Int,
    val receiver: Any,
    val payload: Any?,
    val flag: Boolean,
    val extra: Any,
) : Runnable {

    constructor(connector: SessionConnector, request: ConnectionRequest, result: ConnectionResult, status: Boolean) :
        this(0, connector, request, status, result)

    constructor(holder: SessionHolder, items: PlaybackItems, deliverBuffers: Boolean, controller: ControllerHandle) :
        this(1, holder, items, deliverBuffers, controller)

    /**
     * The argument order differs from the stored order: muted becomes flag and the nullable
     * snapshot becomes payload.
     */
    constructor(fragment: CommentsFragment, muted: Boolean, list: PageSnapshot?, binding: CommentsListBinding) :
        this(2, fragment, list, muted, binding)

    override fun run() {
        when (kind) {
            0 -> (receiver as SessionConnector).complete(payload as ConnectionRequest, extra as ConnectionResult, flag)

            1 -> {
                val holder = receiver as SessionHolder
                val items = payload as PlaybackItems
                val deliverBuffers = flag
                val controller = extra as ControllerHandle
                val player = (holder.session as SessionWrapper).impl.player
                MediaHelpers.applyItems(player, items)
                val state = player.state()
                // The player state picks a step: state 1 is followed by prepare and state 4 by
                // restart, each only when the matching command number is available. Other states
                // skip both.
                if (state == 1) {
                    if (player.isCommandAvailable(2)) player.prepare()
                } else if (state == 4) {
                    if (player.isCommandAvailable(4)) player.restart()
                }
                // Playback starts only after any prepare or restart above, and only when
                // deliverBuffers is true.
                if (deliverBuffers) {
                    if (player.isCommandAvailable(1)) player.play()
                }
                val impl = (holder.session as SessionWrapper).impl
                val builder = CommandSetBuilder(3)
                builder.addAll(31, 2)
                if (deliverBuffers) builder.add(1)
                builder.build()
                impl.updateController(controller)
            }

            2 -> {
                val fragment = receiver as CommentsFragment
                val muted = flag
                val list = payload as PageSnapshot?
                val binding = extra as CommentsListBinding
                // With muted false, a scroll runs only while initialized is set, and clearing it
                // here makes later runs do nothing. An empty snapshot leaves the flag set. In this
                // branch list must be non-null, or the !! throws.
                if (fragment.initialized || muted) {
                    list!!
                    if (!list.isEmpty()) {
                        binding.commentsList.n0(0)
                        fragment.initialized = false
                    }
                }
            }
        }
    }
}
