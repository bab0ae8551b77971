package data

/** One shared instance for the contacts the contact syncer has read (binding 48). */
class ContactsCache
