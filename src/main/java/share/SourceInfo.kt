package share

/** A text to show: the string resource [id] with its format [args]; an id of 0 or below means no text. */
class SourceInfo(@JvmField val args: Array<Any>, @JvmField val id: Int)
