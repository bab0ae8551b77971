package chat

/** What the chat screen shows expanded; the channel screen only holds it. */
class ExpandedState
