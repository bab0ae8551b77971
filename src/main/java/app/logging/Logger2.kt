package app.logging

import logging.Logger

/** Holds the app's log for callers that reach it as `Logger2.logger`. */
object Logger2 {
    @JvmField
    val logger = Logger

    /** The same log, as the launcher reaches it. */
    @JvmField
    val instance = Logger

    /** A debug line, as the widget rows log what they skip. */
    @JvmStatic
    fun d(message: String) = Logger.debug("%s", message)

    /** An error, as the survey link logs a failed token call. */
    @JvmStatic
    fun error(throwable: Throwable) = Logger.error(throwable)
}
