package app.chat

/** Whether a message starts (or ends) a run of messages from one sender: [YES] where it does. */
enum class Boundary {
    NO,
    YES,
}
