package app.onboard

/** Where sign-in leaves to: nowhere yet, the forced app update, or the home screen. */
enum class OnboardingDestination { NONE, APP_UPDATE, HOME }
