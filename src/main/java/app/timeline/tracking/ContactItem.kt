package app.timeline.tracking

/** One row of the new colleagues strip (app.contacts2): the colleague [user], held by its ContactViewHolder. */
class ContactItem(val user: CommunityFile) : FileAttachment(user)
