/*
 * Runs ConditionalInvokeAction for all four enabled/force pairs and records which ones call the
 * handler with the given event; only enabled without force skips it, so (true, false) is the one
 * pair missing from the loop-ordered list.
 */
package app.events.ui

import app.timeline.tracking.Event
import org.junit.Assert.assertEquals
import org.junit.Test

class ConditionalInvokeActionTest {

    private val event = Event(
        "e1", null, null, 0, 0, null, null, null, null, null, null, null, false, "Party", null, null, null, null, null,
        false, false, false, null, 0, true, null, null, null,
    )

    @Test
    fun theActionRunsUnlessEnabledWithoutForce() {
        val seen = mutableListOf<Pair<Boolean, Boolean>>()
        for (enabled in listOf(false, true)) for (force in listOf(false, true)) {
            ConditionalInvokeAction(enabled, force, { e: Event -> if (e === event) seen.add(enabled to force) }, event).invoke()
        }
        assertEquals(listOf(false to false, false to true, true to true), seen)
    }
}
