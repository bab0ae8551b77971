package app.news

/** The custom session commands of the playback service's rewind and forward buttons. */
enum class CommandButtons(val value: String) {
    REWIND("REWIND"),
    FORWARD("FORWARD"),
}
