package channels

import app.timeline.tracking.CommunityFile

/** The members of a group channel the list knows of: the last message's sender. */
class GroupMembers(val contacts: List<CommunityFile>) {
    /** The member with [id], or null. */
    fun find(id: String?): CommunityFile? = contacts.firstOrNull { it.id == id }
}
