package app.wiki.ui

import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.compose.runtime.collectAsState
import app.kudos.ui2.CreateKudosScreenContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.events.ui.ScreenLambda
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity

/**
 * Registers a compose screen's destinations on its navigation graph; [kind] picks the screen.
 * 4: the kudos form of [receiver] (a [CreateKudosActivity]) at "share_message", its colleague picker at
 * "select_target" ([ScreenLambda] kind 1).
 */
class NavGraphBuilderLambda(
    private val kind: Int,
    private val receiver: Any?,
    private val navController: NavHostController,
    private val state: State<*>,
) : (NavGraphBuilder) -> Unit {

    override fun invoke(builder: NavGraphBuilder) {
        when (kind) {
            4 -> {
                val activity = receiver as CreateKudosActivity
                // The form, whose add-colleagues button leads to the picker (DispatchingAction 8), and the picker,
                // which leads back to it.
                builder.composable("share_message") {
                    CreateKudosScreenContent(activity, navController, activity.kudosSender.value.state.collectAsState())
                }
                @Suppress("UNCHECKED_CAST")
                builder.composable("select_target",
                    content = ScreenLambda(1, activity, navController) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit)
            }
        }
    }
}
