package login

/**
 * Where a sign-in stands. The SSO callback moves from NONE to PROCEED (signed in, the screen
 * closes) or ONBOARDING (back to the sign-in screens); the web login from LOGIN through PROGRESS
 * to LOGIN_SUCCEEDED.
 */
enum class LoginState { NONE, ONBOARDING, PROCEED, LOGIN, PROGRESS, LOGIN_SUCCEEDED }
