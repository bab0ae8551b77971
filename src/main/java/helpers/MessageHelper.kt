package helpers

/** What the chat input's message helper is given as; the input keeps no use of it yet. */
interface MessageHelper
