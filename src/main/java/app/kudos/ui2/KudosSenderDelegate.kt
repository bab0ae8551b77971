package app.kudos.ui2

import androidx.lifecycle.viewModelScope
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kudos.KudosState

/** Who sends the kudos form's kudos: the form's view model holds the choice. */
class KudosSenderDelegate(val viewModel: CreateKudosViewModel) {
    /** Where a sending stands: [app.kudos.state.KudosSending] while the kudos goes out. */
    val state = MutableStateFlow(KudosState())

    /** Sends run as long as the form's model lives. */
    val scope: CoroutineScope get() = viewModel.viewModelScope
}
