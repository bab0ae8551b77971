/*
 * Checks the two argument shapes ItemClickAction hands its callback: with status options and index
 * 1 it passes that option's label and status, and with a Page it passes the page id and the first
 * number, 3.
 */
package app.events.ui

import app.timeline.tracking.StatusOption
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.persistence.data.Page
import org.junit.Assert.assertEquals
import org.junit.Test

class ItemClickActionTest {

    private val calls = mutableListOf<Pair<Any?, Any?>>()
    private val callback: (Any?, Any?) -> Unit = { a, b -> calls += a to b }

    @Test
    fun aStatusChoiceHandsOnTheChosenOptionAndAnItemClickItsIdAndPlace() {
        val options = listOf(StatusOption("Yes", EventStatus.ATTENDING, 0), StatusOption("No", EventStatus.NOT_ATTENDING, 0))
        ItemClickAction(callback, options, 1, 0).invoke()
        ItemClickAction(callback, Page("p7"), 3, 2).invoke()
        assertEquals(listOf<Pair<Any?, Any?>>("No" to EventStatus.NOT_ATTENDING, "p7" to 3), calls)
    }
}
