package security

/** A new password as typed twice: [password] and its [confirmation]. */
data class Credentials(val password: String, val confirmation: String)

/** Whether entering the password is locked for now (after too many failed attempts). */
class LockState {
    /** The time (ms since the epoch) the lock ends; 0 while not locked. */
    var lockedUntil = 0L

    fun isActive() = System.currentTimeMillis() < lockedUntil
}
