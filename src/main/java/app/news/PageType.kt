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
    NOTIFICATIONS,

    EVENT_TIMELINE,

    /** One app's screen (OtherAppsActivity, with the app's id): its tabs are its sender's apps. */
    SINGLE_APP;

    companion object {
        /** The feeds view model's name for [SINGLE_APP]: the one feed it fills from the app's id. */
        val BROWSER_ONBOARDING = SINGLE_APP
    }
}
