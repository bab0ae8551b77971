package evtaria

/** How the user follows a page: subscribed by hand, subscribed automatically, or not at all. */
enum class EvtaRiaState { SUBSCRIBED, AUTOSUBSCRIBED, UNSUBSCRIBED }
