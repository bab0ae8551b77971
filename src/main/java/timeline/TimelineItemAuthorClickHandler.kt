package timeline

/** Handles a tap on a post's author; the kudos screen hands it on to its content unread. */
interface TimelineItemAuthorClickHandler
