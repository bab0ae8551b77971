package unnamed

/** Small helpers of the generated code. */
object NodeHelpers {
    /** [builder] with [value] and [suffix] appended, as one string (a data class's toString tail). */
    @JvmStatic
    fun build(builder: StringBuilder, value: Int, suffix: String): String = builder.append(value).append(suffix).toString()
}
