package restrictions

/** Defaults of the stored flags that an administrator's restrictions may set. */
object RestrictionPrefs {
    const val BOOLEAN_DEFAULT = false
    const val DEFAULT_BOOLEAN = BOOLEAN_DEFAULT
    const val PUSH_ACTIVATED_DEFAULT = BOOLEAN_DEFAULT
    const val systemWideTermsRequiredDefault = false
    const val ssoLoginDefault = false
}
