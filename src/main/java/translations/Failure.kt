package translations

/** A load that failed: its [message] for the user ("" while nothing failed) and its [cause]. */
data class Failure(val message: String, val cause: Throwable?)
