package login

/** Where the SSO callback stands: NONE until handled, then PROCEED (signed in) or ONBOARDING (back to sign-in). */
enum class LoginState { NONE, ONBOARDING, PROCEED }
