package links

/** Addresses one item of a sender's app on the server. */
data class ContentReference(val senderType: String, val senderSlug: String, val appSlug: String, val id: String?)
