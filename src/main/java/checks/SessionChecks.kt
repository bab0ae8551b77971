package checks

object SessionChecks {
    /** Fails with NullPointerException when there is no session. */
    fun check(session: Any?) {
        checkNotNull(session)
    }
}
