package presenter

/** Presents contacts on the kudos screen; the screen hands it on to its content unread. */
interface ContactPresenter
