package settings

/**
 * What the settings screen shows or opens; SettingsItemHandler dispatches on the ordinal, so the
 * order is fixed: 0 the screen itself, 1 the session dialog, 2 sign-out, 3 legal info, 4 terms,
 * 5 privacy policy, 6 licences, 7 feedback mail, 8 content language.
 */
enum class SettingsOption {
    SETTINGS,
    SESSION,
    LOGOUT,
    LEGAL_INFO,
    TERMS,
    PRIVACY_POLICY,
    LICENSES,
    FEEDBACK,
    CONTENT_LANGUAGE,
}
