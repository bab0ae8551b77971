package app.event.details

/** The texts of the event list screen and its cards. */
data class EventListState(
    val title: String,
    val tabUpcoming: String,
    val tabPast: String,
    val emptyTitle: String,
    val emptyDescription: String,
    val coverDescription: String,
    val ongoingLabel: String,
    val inactiveStatusLabel: String,
    val attendingLabel: String,
    val notAttendingLabel: String,
    val maybeLabel: String,
    val replyLabel: String,
    val seatsTakenLabel: String,
    val errorMessage: String,
)
