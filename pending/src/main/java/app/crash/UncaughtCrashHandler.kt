/*
 * Acts as an uncaught-exception handler that searches the throwable and its causes for a frame
 * InstrumentUtils.isSdkFrame accepts, reports the first match once, then passes the exception on
 * to the wrapped handler.
 */
package app.crash

import app.community.ui.reportFeatureUsage
import app.instrument.InstrumentUtils
import app.report.createReport
import app.types.ReportType

class UncaughtCrashHandler(
    val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        // Walks the cause chain and reports the crash once any frame matches.
        var previous: Throwable? = null
        var current: Throwable? = e
        // Comparing with previous stops the walk at a throwable whose cause is itself.
        search@ while (current != null && current !== previous) {
            for (frame in current.stackTrace) {
                if (InstrumentUtils.isSdkFrame(frame)) {
                    // The top-level e is reported, not the cause whose frame matched.
                    reportFeatureUsage(e)
                    createReport(e, ReportType.CrashReport).save()
                    break@search
                }
            }
            previous = current
            current = current.cause
        }

        // Runs whether or not a report was saved; a null defaultHandler ends handling here.
        defaultHandler?.uncaughtException(t, e)
    }

    companion object {
        var instance: UncaughtCrashHandler? = null

        val className: String? = UncaughtCrashHandler::class.java.canonicalName
    }
}
