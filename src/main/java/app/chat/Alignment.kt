package app.chat

/** Which side of the chat a message sits on. The code names no constant, so none is declared. */
enum class Alignment
