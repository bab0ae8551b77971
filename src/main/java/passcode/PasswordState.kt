package passcode

/**
 * The step the password screen is at. The order counts: the first two ask for a new value
 * (entered, then again), the later ones for the existing one; the reset button shows from UNLOCK
 * to DISABLE_PASSWORD.
 */
enum class PasswordState { SET_PASSWORD, CONFIRM_PASSWORD, UNLOCK, AUTH_BIOMETRIC, DISABLE_PASSWORD }
