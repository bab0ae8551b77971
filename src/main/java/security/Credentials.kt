package security

/** The password screen's two loaded button texts, the model its layout binds ([PasswordFragmentUIModel]). */
typealias Credentials = PasswordFragmentUIModel

/** Whether entering the password is locked for now (after too many failed attempts). */
class LockState {
    /** The time (ms since the epoch) the lock ends; 0 while not locked. */
    var lockedUntil = 0L

    fun isActive() = System.currentTimeMillis() < lockedUntil
}
