/*
 * Lays out a RecyclerView of 200 rows, each 100 px high, in a 400 by 1000 px area, so ten rows are
 * visible at once. It then checks how the layout manager handles smooth scrolls. A far target is
 * first jumped to, stopping five items short of it on the side the list is coming from, and the
 * rest is scrolled smoothly. A near target is scrolled smoothly with no jump.
 */
package com.quaranix.messenger.android.ui.recyclerview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmootherScrollingLinearLayoutManagerTest {

    private fun list(): Pair<RecyclerView, SmootherScrollingLinearLayoutManager> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recyclerView = RecyclerView(activity)
        val manager = SmootherScrollingLinearLayoutManager(activity)
        recyclerView.layoutManager = manager
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 200
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        activity.setContentView(recyclerView, FrameLayout.LayoutParams(400, 1000))
        // Measures and lays out by hand so the first ten rows are placed before any scroll.
        relayout(recyclerView)
        return recyclerView to manager
    }

    private fun relayout(recyclerView: RecyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 400, 1000)
    }

    @Test
    fun aFarTargetIsJumpedToFiveItemsShortOfItOnTheSideTheListComesFrom() {
        val (recyclerView, manager) = list()
        recyclerView.smoothScrollToPosition(150)
        // A second layout pass applies the pending jump, so the visible positions can be read.
        relayout(recyclerView)
        // Coming from above, the jump shows item 145 at the bottom edge.
        assertEquals(145, manager.findLastVisibleItemPosition())

        recyclerView.smoothScrollToPosition(10)
        relayout(recyclerView)
        // Going back up to 10, the jump leaves 15 as the first visible row, five rows below the
        // target.
        assertEquals(15, manager.findFirstVisibleItemPosition())
    }

    @Test
    fun aNearTargetIsScrolledSmoothlyWithoutAJump() {
        val (recyclerView, manager) = list()
        recyclerView.smoothScrollToPosition(30)
        assertTrue(manager.isSmoothScrolling)
        // Target 30 is close enough that no jump happens: the list still starts at 0 while the
        // smooth scroll runs.
        assertEquals(0, manager.findFirstVisibleItemPosition())
    }
}
