package quote

import message.TextMessage

/** The message a reply quotes. */
data class QuoteContext(val message: TextMessage?)
