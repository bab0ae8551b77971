package app.message.repository

// Picks the first list element, falling back to [defaultValue] for an empty list.
class FirstOrDefault(val defaultValue: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * An empty list returns defaultValue; a null first element is returned as is.
     */
    fun firstOrDefault(fileUploads: List<*>): Any? = if (fileUploads.isNotEmpty()) fileUploads[0] else defaultValue

    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0      -> (o as List<*>).let(::firstOrDefault)
            1      -> (o as List<*>).let(::firstOrDefault)
            else   -> { (defaultValue as () -> Any?).invoke(); Unit }
        }
    }
}
