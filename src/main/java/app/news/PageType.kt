package app.news

/** Which timeline a screen was opened for. */
enum class PageType {
    PERSONAL_TIMELINE,
    COMMUNITY_TIMELINE,
    PAGE_TIMELINE,
    USER_TIMELINE,
    PUBLIC_TIMELINE,
    APP,
    USER_PROFILE,
    BROWSER_ONBOARDING,
    NOTIFICATIONS,

    // --- SCR2
    EVENT_TIMELINE,

    // --- S6-NEWS
    SINGLE_APP,
}
