package app.model

/** A profile's settings (none set yet). */
class ProfileSettings {
    companion object {
        @JvmField
        val EMPTY = ProfileSettings()
    }
}
