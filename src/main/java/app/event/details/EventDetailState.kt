package app.event.details

/** The texts of the event detail screen; [endDate] is null for a single-day event. */
data class EventDetailState(
    val tabInfo: String,
    val tabTimeline: String,
    val labelPrivate: String,
    val startDate: String,
    val labelPrivateInfo: String,
    val labelAbout: String,
    val labelAdmins: String,
    val labelOptions: String,
    val endDate: String?,
    val shareEvent: String,
    val labelHostedBy: String,
    val labelLocation: String,
    val labelReply: String,
    val startTime: String,
    val endTime: String,
    val labelParticipants: String,
    val attendingParticipants: String,
)
