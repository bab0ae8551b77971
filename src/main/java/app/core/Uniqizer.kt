package app.core

/** Unique names for picked files; the kudos form passes it on unused. */
open class Uniqizer {
    /** A new unique id (a random UUID). */
    open fun uniqueId(): String = java.util.UUID.randomUUID().toString()

    /** The same: a new unique id (the share screen's name for it). */
    fun generate(): String = uniqueId()
}
