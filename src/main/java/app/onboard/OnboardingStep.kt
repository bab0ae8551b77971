package app.onboard

/** The sign-in screens, in the order they are usually shown. */
enum class OnboardingStep { WELCOME, DOMAIN, LOGIN, WEB_LOGIN, RESET_PASSWORD, ENFORCE_PASSWORD_CHANGE, AGREE_TOU }
