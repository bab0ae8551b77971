package app.callbacks

import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionResult

// The media-session hooks CallbackDispatcher implements. The session library keeps its own
// versions of these package-private, so the dispatcher's callers name these instead.

/** The player a session task runs on. */
typealias WrappedPlayer = Player

/** The controller a session task is run for. */
typealias ControllerHandle = MediaSession.ControllerInfo

/** The result code sent back to a controller. */
typealias CommandResult = SessionResult

interface StateUpdate {
    fun update(state: ControllerState)
}

interface ControllerDispatch {
    fun dispatch(callback: ControllerCallback, seq: Int)
}

interface SessionTask {
    fun run(session: SessionImpl, controller: ControllerHandle, seq: Int): Any
}

interface ControllerPlayerTask {
    fun execute(controller: ControllerHandle, player: WrappedPlayer)
}

/** A callback a controller registered; the dispatcher only receives it. */
interface ControllerCallback

/** The session side a task runs against. */
interface SessionImpl {
    val callback: Any
    val player: WrappedPlayer
    fun resolveController(controller: ControllerHandle)
    fun isReleased(): Boolean
}

/** Sends a task's result back to the controller that asked for it. */
object SessionStub {
    val results = mutableListOf<Triple<ControllerHandle, Int, CommandResult>>()

    fun sendResult(controller: ControllerHandle, seq: Int, result: CommandResult) {
        results.add(Triple(controller, seq, result))
    }
}

/** A playback position at a point in time. */
data class PositionInfo(val mediaItemIndex: Int, val positionMs: Long, val timestamp: Long)

/** The controller's view of the player. */
data class PlayerInfo(val positionInfo: PositionInfo) {
    fun withPositionInfo(positionInfo: PositionInfo) = copy(positionInfo = positionInfo)
}

/** The controller's state: connection, commands still waiting for their result, player info. */
class ControllerState(var playerInfo: PlayerInfo) {
    var connected = false
    val pendingCommands = mutableSetOf<Int>()

    fun isConnected() = connected
}

object MediaHelpers {
    /** Two positions match when they are for the same media item. */
    fun matches(a: PositionInfo, b: PositionInfo) = a.mediaItemIndex == b.mediaItemIndex
}
