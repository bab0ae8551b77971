package model

/** A user as a mention names it. */
data class User(val id: String?, val slug: String?, val displayName: String?) {
    companion object {
        /** Stands for a mentioned user that could not be found. */
        val EMPTY = User(null, null, null)
    }
}
