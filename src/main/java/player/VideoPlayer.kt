/*
 * Embeds a Media3 PlayerView in Compose. The factory binds the given player once, when the view is
 * created, and update passes each lifecycle event the composable receives on to that view.
 */
package player

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/** Shows [exoPlayer] in a player view; the view pauses with the screen and resumes with it. */
@Composable
fun VideoPlayer(
    exoPlayer: ExoPlayer,
    modifier: Modifier = Modifier,
    lifecycleEvent: Lifecycle.Event,
) {
    AndroidView(
        factory = { context -> PlayerView(context).apply { player = exoPlayer } },
        modifier = modifier.fillMaxSize(),
        update = { view ->
            when (lifecycleEvent) {
                // A pause both pauses the view and pauses the player, while a resume only resumes
                // the view and does not tell the player to play.
                Lifecycle.Event.ON_PAUSE -> {
                    view.onPause()
                    view.player?.pause()
                }
                Lifecycle.Event.ON_RESUME -> view.onResume()
                else -> Unit
            }
        },
    )
}
