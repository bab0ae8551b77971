package app.timeline.details

/** What the timeline details screen is told to do: nothing yet, or close (its item was deleted). */
enum class TimelineDetailsEvent { NONE, FINISH }
