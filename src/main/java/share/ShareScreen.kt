/*
 * Builds the composable content for one of the share flow's two navigation destinations, chosen by
 * index when the route is registered. Both routes read the activity's view model. The message
 * route renders uiState and binds the text field to inputText, and its button navigates to
 * "select_target". The target route binds its field to searchTermFlow and onTextChanged, then
 * lists loadedRecipients.
 */
package share

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.wiki.ui.DispatchingAction
import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemActivity
import com.quaranix.winside.engage.android.R

/**
 * The share screen's routes (DispatchLambda 4): [index] 0, "share_message", shows the shared item
 * with the message typed for it and leads to the target choice; 1, "select_target", searches the
 * colleagues to share with, and back clears the search (DispatchingAction 23).
 */
fun ShareScreen(activity: ShareItemActivity, controller: NavHostController, index: Int):
    @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val model = activity.viewModel
    if (index == 0) {
        // collectAsState recomposes this route each time uiState emits.
        val state by model.uiState.collectAsState()
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text(state.title)
            Text(state.message)
            // The field reads inputText.value and writes it on every keystroke, so the typed
            // message is held in the view model, not in the composable.
            TextField(model.inputText.value, { model.inputText.value = it }, Modifier.fillMaxWidth())
            Button({ controller.navigate("select_target") }) { Text(stringResource(R.string.shared_share_with)) }
        }
    } else {
        val term by model.searchTermFlow.collectAsState()
        // While this route is on screen, back runs action 23 instead of the default pop.
        BackHandler { DispatchingAction(23, activity, controller)() }
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            TextField(term, model::onTextChanged, Modifier.fillMaxWidth())
            // Each recipient appears as one padded, full-width row that shows only its id.
            model.loadedRecipients.forEach { recipient ->
                Text(recipient.id, Modifier.fillMaxWidth().padding(8.dp))
            }
        }
    }
}
