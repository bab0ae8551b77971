package app.util

/** Reads a comma-separated list of ids; blank entries are skipped. */
object IdListParser {
    fun parse(ids: String): List<String> = ids.split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
