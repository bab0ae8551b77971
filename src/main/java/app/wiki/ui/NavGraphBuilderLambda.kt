package app.wiki.ui

import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.compose.runtime.collectAsState
import app.kudos.ui2.CreateKudosScreenContent
import app.kudos.ui2.DispatchCallback
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import kudos.CreateKudosScreens

/**
 * Registers a compose screen's destinations on its navigation graph; [kind] picks the screen.
 * 4: the kudos form of [receiver] (a [CreateKudosActivity]) at "share_message", its colleague picker at
 * "select_target".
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
                builder.composable("select_target") {
                    val back = DispatchCallback(navController, 0)
                    CreateKudosScreens.CreateKudosScreen(activity.viewModel, { back() }, { back() })
                }
            }
        }
    }
}
