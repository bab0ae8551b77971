package app.kudos.ui2

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel

/** Who sends the kudos form's kudos: the form's view model holds the choice. */
class KudosSenderDelegate(val viewModel: CreateKudosViewModel)
