package app.prefs.shared

/**
 * Defaults of the boolean preferences the restriction and login flows read. Like every flag of
 * [SharedPrefsStorage], an unset one reads as false.
 */
object RestrictionPrefs {
    const val DEFAULT_BOOLEAN = false
    const val BOOLEAN_DEFAULT = DEFAULT_BOOLEAN

    @JvmField
    val ssoLoginDefault = DEFAULT_BOOLEAN
    const val PUSH_ACTIVATED_DEFAULT = DEFAULT_BOOLEAN

    @JvmField
    val systemWideTermsRequiredDefault = DEFAULT_BOOLEAN
}
