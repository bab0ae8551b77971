package app.wiki.ui

import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.social.ui.SocialUiHelpers
import coil.Coil
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import kudos.KudosState
import presenter.ContactPresenter

/**
 * Registers a compose screen's destinations on its navigation graph; [kind] picks the screen.
 * 4: the kudos form of [receiver] (a [CreateKudosActivity]) at "share_message".
 */
class NavGraphBuilderLambda(
    private val kind: Int,
    private val receiver: Any?,
    private val navController: NavHostController,
    private val state: State<*>,
) : (NavGraphBuilder) -> Unit {

    override fun invoke(builder: NavGraphBuilder) {
        when (kind) {
            4 -> builder.composable("share_message") {
                val activity = receiver as CreateKudosActivity
                val viewModel = activity.viewModel
                SocialUiHelpers.CreateKudosScreen(
                    viewModel,
                    Coil.imageLoader(activity),
                    activity.analyticsTracker,
                    activity,
                    activity,
                    activity.markdownRenderer.markwon,
                    activity.translationsRepository,
                    object : ContactPresenter {},
                    false,
                    KudosState(),
                    // The post button hands over the message, the chosen colleagues and the kudos type.
                    { message, targets, type ->
                        viewModel.postKudos(mapOf("type" to "kudos", "message" to message, "kudosType" to type,
                            "recipientIds" to (targets as List<*>).map { (it as com.quaranix.messenger.android.io.model.receive.UserResponse).id }))
                    },
                    // No colleague picker is registered on this graph.
                    {},
                )
            }
        }
    }
}
