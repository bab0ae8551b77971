package model

/** A participant of an event. */
data class EventParticipant(val id: String?)

/** A piece of content a timeline item can show. */
data class ContentEntry(val id: String?)

/** A timeline entry: its id. */
data class TimelineEntry(val id: String)
