package app.timeline.tracking

/** One row of the colleagues list (app.contacts2), held by its ContactViewHolder. */
class ContactItem
