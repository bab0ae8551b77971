/*
 * Passes the app's log calls on to Timber's global facade, so each message reaches whichever trees
 * are planted there. @JvmStatic lets Java callers use the methods as plain static calls. Several
 * names lead to the same Timber level: log and info both write at info, and e, error, errorFormat
 * and logError all write at error.
 */
package logging

import timber.log.Timber

/** The app's log, written through Timber. */
object Logger {

    /**
     * The getter runs on each read. It returns Timber's combined tree, which hands every call to
     * each planted tree.
     */
    @JvmStatic
    val tree: Timber.Tree get() = Timber.asTree()

    /**
     * The message and args go to Timber unchanged, and Timber formats the message with the args.
     */
    @JvmStatic
    fun log(message: String, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    @JvmStatic
    fun warn(throwable: Throwable) = Timber.w(throwable)

    @JvmStatic
    fun e(message: String, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun e(throwable: Throwable) = Timber.e(throwable)

    @JvmStatic
    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun error(throwable: Throwable) = Timber.e(throwable)

    /**
     * This makes the same call as error(message, args), with the first argument used as the format
     * string.
     */
    @JvmStatic
    fun errorFormat(format: String, vararg args: Any?) = Timber.e(format, *args)

    @JvmStatic
    fun logError(throwable: Throwable) = Timber.e(throwable)

    /** Marks the time a tracked job ran. */
    @JvmStatic
    fun trackedTime(message: String) = Timber.d("%s at %d", message, System.currentTimeMillis())
}
