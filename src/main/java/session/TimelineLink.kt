package session

/** A link in a timeline item that a tap opens. */
data class TimelineLink(val url: String?)
