package errors

/** What went wrong, as far as the user is told. */
enum class ErrorKind { NO_CONNECTION, UNAUTHORIZED, FORBIDDEN, UNKNOWN, SERVER_MAINTENANCE }
