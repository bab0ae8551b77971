package data

/** A loaded value with the state of its load. */
data class Resource<out T>(val status: Status, val data: T?) {
    enum class Status { SUCCESS, SUCCESS_EMPTY, SUCCESS_NO_CONTENT, ERROR, LOADING }
}
