package app.channel

import kotlinx.coroutines.launch

/** The text typed in the chat box: the view model's input, and the channel's stored draft. */
class MessageDraftHandler(private val activity: ChannelActivity) {
    /** Whether the stored draft is back in the box: the box's own first (empty) text is not stored over it. */
    private var restored = false

    val onMessageTextChanged: (String) -> Unit = { text ->
        val model = activity.viewModel
        model.inputText.value = text
        if (restored) model.launch { model.channelDaoWrapper.saveDraft(text, model.channelId) }
    }

    init {
        // The chat opens with the draft it was left with (a chat without one gets an empty one).
        val model = activity.viewModel
        val channels = model.channelDaoWrapper
        channels.observeDraft(model.channelId).firstElement()
            .doOnSubscribe { channels.keepDraft(model.channelId) }.subscribeOn(model.ioScheduler)
            .observeOn(model.mainScheduler).doFinally { restored = true }
            .subscribe({ draft -> restore(draft as String) }, model.errorHandler::handle)
    }

    /** A box holding text starts with its attachment options folded, as the screen's setup has it. */
    private fun restore(draft: String) {
        if (draft.isEmpty()) return
        val chatBox = activity.binding.chatBox
        chatBox.updateText(draft)
        chatBox.binding.buttonLayout.animateTo(CollapsedState)
    }
}
