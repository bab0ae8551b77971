/*
 * A function reference to ChannelPresenter.clicked whose receiver is a presenter built from the
 * activity's scroll handler and sync updates. invoke sends only a TextMessage whose trimmed text
 * is not blank, or any text when an attachment is pending. It then sets the presenter's pending
 * action to scroll to the last message and emits the text on messageSubject, prefixed with a quote
 * block when the quoted message has text.
 */
package app.channel

import message.OutgoingMessage
import message.QuoteFormatter
import message.TextMessage
import quote.QuoteContext

class MessageSendHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?, Any?, Any?) -> Any? {

    /** The chat screen's handler: sends through a presenter on the screen's scroll handler and message sync. */
    constructor(activity: ChannelActivity) : this(3, ChannelPresenter(activity.scrollHandler, activity.modelSyncer.updates),
        ChannelPresenter::class.java, "clicked", "clicked(Lmessage/OutgoingMessage;ZLquote/QuoteContext;)V", 0)

    /** The send button's call: [message] with or without pending attachments, quoting [quote]. */
    fun clicked(message: OutgoingMessage, hasAttachment: Boolean, quote: QuoteContext?) {
        invoke(message, hasAttachment, quote)
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val message = p1 as OutgoingMessage
        val hasAttachment = p2 as Boolean
        val quote = p3 as QuoteContext?
        val presenter = receiver as ChannelPresenter
        if (message !is TextMessage) {
            // Any OutgoingMessage other than a TextMessage throws NoWhenBranchMatchedException.
            throw NoWhenBranchMatchedException()
        }
        val text = message.text.trim()
        // Whitespace-only text with no attachment changes nothing; with an attachment, an empty
        // string is still emitted.
        if (!text.isBlank() || hasAttachment) {
            val action = PendingAction.SCROLL_TO_LAST_MESSAGE
            presenter.state.pendingAction = action
            val quotedText = quote?.message?.text
            // For quoted text hi and message text " ok ", the emitted string is "> " plus
            // QuoteFormatter.format("hi"), two newlines, then ok.
            val prefix = if (quotedText != null) {
                "> " + QuoteFormatter.format(quotedText) + "\n\n"
            } else {
                ""
            }
            presenter.messageSubject.onNext(prefix + text)
        }
        return Unit
    }
}
