package app.timeline.details

/** An event item's details: the event's card, shown as a shared page's (title, date line, members). */
class EventDetailsFragment : TimelineSharedPageFragment()
