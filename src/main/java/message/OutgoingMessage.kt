package message

/** What the chat box sends: only text messages are written there. */
sealed class OutgoingMessage

/** A written message with its [text] as typed. */
data class TextMessage(val text: String) : OutgoingMessage()
