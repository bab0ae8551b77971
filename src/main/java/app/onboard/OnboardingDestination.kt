package app.onboard

/**
 * Where sign-in leaves to: nowhere yet, the forced app update, the home screen, or a page the
 * sign-in screens open (reset password, privacy policy, help, contact).
 */
enum class OnboardingDestination { NONE, APP_UPDATE, HOME, RESET_PASSWORD, PRIVACY_POLICY, HELP, CONTACT }
