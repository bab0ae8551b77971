package listeners

/** A screen hosting the contacts list. */
interface ContactsParentListener
