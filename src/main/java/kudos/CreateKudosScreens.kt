package kudos

import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.kudos.ui2.ShareTargetsLoader
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.CancellationException

/** The kudos form's second route, "select_target": the colleague picker. */
object CreateKudosScreens {

    /**
     * Lists the colleagues found for the search term (the share targets, loaded again for each term); a tap picks or
     * unpicks one for the form. [onBack] and [onSend] leave the picker (back arrow, and its done button); the back key
     * is the navigation host's, which leaves it too ([onBack] hands the key to the dispatcher, so it is no back handler).
     */
    @Composable
    fun CreateKudosScreen(viewModel: CreateKudosViewModel, onBack: () -> Unit, onSend: () -> Unit) {
        val term by viewModel.searchTermFlow.collectAsState()
        val form by viewModel.form.collectAsState()
        LaunchedEffect(term) {
            try {
                ShareTargetsLoader(viewModel, term, 20, true).load()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                viewModel.viewModelErrorHandler.handle(e)
            }
        }
        Column(Modifier.fillMaxSize()) {
            TopAppBar(
                title = { Text(form.textAddColleagues) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(painterResource(R.drawable.ic_arrow_back), null) } },
                actions = { TextButton(onClick = onSend) { Text(stringResource(R.string.shared_ok)) } },
            )
            TextField(term, viewModel::onTextChanged, Modifier.fillMaxWidth().padding(16.dp),
                placeholder = { Text(form.searchPlaceHolder) })
            LazyColumn {
                items(viewModel.recipients, key = { it.itemId.id }) { item ->
                    Row(Modifier.fillMaxWidth().toggleable(item.isSelected) { viewModel.onRecipientClicked(item) }.padding(16.dp, 8.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(item.isSelected, null)
                        Text(item.itemId.displayName ?: item.itemId.id, Modifier.padding(start = 8.dp))
                    }
                }
            }
        }
    }
}
