package kudos

/** The state the kudos screen is opened in; the screen hands it on to its content unread. */
open class KudosState
