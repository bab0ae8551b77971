package data

/** A loaded value with the state of its load. */
data class Resource<out T>(val status: Status, val data: T?) {
    /** The loaded value, as callers that read it through a call take it. */
    fun data(): T? = data

    enum class Status { SUCCESS, SUCCESS_EMPTY, SUCCESS_NO_CONTENT, ERROR, LOADING }

    /** The loaded value, as the options menus read it. */
    fun payload(): T? = data
    /** The loaded value, or null while there is none. */
    fun getOrNull(): T? = data
}
