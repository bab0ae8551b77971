package app.core

/**
 * A two-way lookup between keys (wire strings, positions) and the values registered under them.
 * An unknown key or value throws IllegalArgumentException.
 */
open class JsonMapBase(val map: Map<*, *>) {
    fun fromKey(key: Any?): Any =
        map[key] ?: throw IllegalArgumentException("Unknown key: $key")

    fun toKey(value: Any?): Any =
        map.entries.firstOrNull { it.value == value }?.key
            ?: throw IllegalArgumentException("Unknown value: $value")

    /** [fromKey] typed as the caller expects. */
    @Suppress("UNCHECKED_CAST")
    fun <T> parse(key: Any?): T = fromKey(key) as T
}
