package app.model

/** Builds profiles. */
object ProfileItemCreator {
    /** A profile with no values. */
    @JvmStatic
    fun empty() = ProfileItem("", null, null, null, 0L, null, null, null, null)
}
