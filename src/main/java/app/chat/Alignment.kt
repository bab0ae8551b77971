package app.chat

/** Which side of the chat a message sits on; the code names LEFT, its other side is RIGHT. */
enum class Alignment {
    LEFT,
    RIGHT,
}
