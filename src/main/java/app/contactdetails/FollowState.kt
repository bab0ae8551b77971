package app.contactdetails

/** Whether the user follows the shown contact; ME when the contact is the user. */
enum class FollowState {
    UNKNOWN,
    FOLLOWING,
    NOT_FOLLOWING,
    ME,
}
