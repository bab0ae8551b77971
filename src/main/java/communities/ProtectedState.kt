package communities

/** Whether a community is protected, and whether the current user is outside it (not a member). */
data class ProtectedState(val isProtected: Boolean, val isOutsider: Boolean)
