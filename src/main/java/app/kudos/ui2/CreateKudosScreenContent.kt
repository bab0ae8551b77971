/*
 * Composes the create-kudos screen by reading the activity's dependencies, settings and current
 * send state, then handing them with submit and cancel callbacks to CreateKudosScreen.
 */
package app.kudos.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.social.ui.SocialUiHelpers.CreateKudosScreen
import kudos.KudosState as KudosSendState
import app.wiki.ui.DispatchingAction as NavigationAction
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity

@Composable
fun CreateKudosScreenContent(
    activity: CreateKudosActivity,
    navigation: NavHostController,
    uiState: State<KudosSendState>
) {
    val viewModel = activity.viewModel
    val coilImageLoader = activity.coilImageLoader
    val imageUrlFormatter = activity.imageUrlFormatter
    val markwon = activity.markwon
    val translationsRepository = activity.translationsRepository
    val contactPresenter = activity.contactPresenter.value
    val enabled = activity.settings().isEnabled()
    // Reading uiState.value here makes this composable recompose whenever the send state changes.
    val sendState = uiState.value

    // Keyed on activity, so recompositions reuse the same submit callback and a new one is built
    // only for a different activity.
    val onSendKudos = remember(activity) {
        CreateKudosSubmitAction(activity)
    }
    // Each cancel builds and invokes a fresh NavigationAction, and the wrapper is remembered per
    // activity and navigation pair.
    val onCancel = remember(activity, navigation) {
        { NavigationAction(8, activity, navigation)(); Unit }
    }

    CreateKudosScreen(
        viewModel,
        coilImageLoader,
        imageUrlFormatter,
        activity,
        activity,
        markwon,
        translationsRepository,
        contactPresenter,
        enabled,
        sendState,
        onSendKudos,
        onCancel
    )
}
