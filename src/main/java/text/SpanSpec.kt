package text

/** A span to set on a text and the flags to set it with. */
class SpanSpec(var span: Any? = null, var flags: Int = 0)
