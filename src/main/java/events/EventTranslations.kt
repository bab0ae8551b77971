package events

/** The texts of an event's details screen: its formatted dates and times and the section labels. */
data class EventTranslations(
    val startDate: String = "",
    val startTime: String = "",
    val endDate: String? = null,
    val endTime: String = "",
    val locationLabel: String = "",
    val privateLabel: String = "",
    val privateInfoLabel: String = "",
    val participantsAdminsLabel: String = "",
    val participantsLabel: String = "",
    val aboutLabel: String = "",
    val hostedByLabel: String = "",
    val adminsLabel: String = "",
    val shareEventLabel: String = "",
    val optionsLabel: String = "",
)
