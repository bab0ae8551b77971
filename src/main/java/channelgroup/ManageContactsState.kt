package channelgroup

/** What the group's contact management is doing; NONE until an action starts. */
enum class ManageContactsState { NONE, DONE }
