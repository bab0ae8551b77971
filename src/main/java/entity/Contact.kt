package entity

/** The contact row under the name the socket and repository code uses. */
typealias Contact = app.timeline.tracking.CommunityFile
