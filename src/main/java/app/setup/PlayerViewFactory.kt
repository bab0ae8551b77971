package app.setup

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/** Kind 1: the view a composable shows [player] in. */
class PlayerViewFactory(private val player: ExoPlayer, private val kind: Int) : (Context) -> PlayerView {
    override fun invoke(context: Context): PlayerView = PlayerView(context).also { it.player = player }
}
