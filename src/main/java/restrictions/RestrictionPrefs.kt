package restrictions

/** Defaults of the stored flags that an administrator's restrictions may set. */
object RestrictionPrefs {
    const val BOOLEAN_DEFAULT = false
    const val systemWideTermsRequiredDefault = false
    const val ssoLoginDefault = false
}
