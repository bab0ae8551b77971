package options

/** The item an action (share) is taken on: its [id], its [senderId] and its [name]. */
data class ItemActionArgs(val id: String?, val senderId: String?, val name: String?)
