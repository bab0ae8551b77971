/*
 * Holds the resume state of ComposeThemeHelpers.resolveTheme (a state label, the last result and
 * two saved references), so each resumption calls resolveTheme again with this same object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import androidx.lifecycle.y_2
import app.homepage.ComposeThemeHelpers
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.q0_2

class SuspendResultContinuation(
    context: Continuation<Any?>?
): ContinuationImpl(context) {

    var label = 0
    var result: Any? = null
    var observer: y_2? = null
    var source: q0_2? = null

    // Stores the result and re-enters the suspended call with this continuation
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit marks a resumption, so resolveTheme reuses this continuation.
        this.label = this.label or Int.MIN_VALUE
        return ComposeThemeHelpers.resolveTheme(null, this)
    }
}
