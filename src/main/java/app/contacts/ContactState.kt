package app.contacts

/** What happened to the contact selection of a contact picker. */
sealed class ContactState

/** [contact] was selected. */
data class ContactSelected(val contact: Any) : ContactState()

/** [contact]'s row changed. */
data class ContactChanged(val contact: Any) : ContactState()

/** No contact is selected any more. */
object NoContact : ContactState()
