package contact

/** A profile field of a contact as its details screen shows it: its [key] and, for a choice, its [options] (value by key). */
class ContactField(val key: String?, val options: Map<String, String>?)
