package app.channel

import kotlinx.coroutines.launch

/** The text typed in the chat box: the view model's input, and the channel's stored draft. */
class MessageDraftHandler(private val activity: ChannelActivity) {
    val onMessageTextChanged: (String) -> Unit = { text ->
        val model = activity.viewModel
        model.inputText.value = text
        model.launch { model.channelDaoWrapper.saveDraft(text, model.channelId) }
    }
}
