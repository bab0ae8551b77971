package com.quaranix.messenger.android.ui.recyclerview

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * scrollDuration is in milliseconds and is the total time for one smooth scroll. It is a var
 * because long jumps halve it.
 */
class SmootherScrollingLinearLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false,
    private val smoothEnabled: Boolean = false,
    private var scrollDuration: Int = 300, //Default smooth duration
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val displayMetrics: DisplayMetrics = DisplayMetrics()
    private val screenHeight: Int

    init {
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val child = recyclerView.getChildAt(0)
            ?: return // first child not laid out yet, nothing to scroll from.

        val itemHeight = child.height

        // Where we currently are
        var firstChild: Int = getPosition(child)
        // Distance is counted in items, not pixels. For example, if the first child is 120 and the
        // target is 10, the distance is 110.
        val distance: Int = Math.abs(firstChild - position)
        val currentChild = firstChild
        // Direction is 1 when the target lies before the first visible item. Adding direction * 5
        // therefore always lands on the side the list is coming from: 120 → 10 gives 15, and 10 →
        // 120 gives 115.
        val direction: Int = if (currentChild - position > 0) 1 else -1

        // More than 50 items away: jump to 5 items before the target and smooth scroll the rest at double speed.
        if (distance > 50) {
            firstChild = direction * 5 + position

            // This changes the field, so the halving carries over to every later scroll: 300, then
            // 150, then 75.
            scrollDuration /= 2

            scrollToPosition(firstChild)

            // Post a delayed smooth scroll so that the jump can be laid out first.
            recyclerView.postDelayed({
                startSmoothScrollToChild(firstChild, position, itemHeight, child, recyclerView)
            }, 50)
        } else {
            startSmoothScrollToChild(currentChild, position, itemHeight, child, recyclerView)
        }
    }

    /**
     * Smoothly scrolls from [firstChild] to [position], using the current scroll duration.
     */
    fun startSmoothScrollToChild(
        firstChild: Int,
        position: Int,
        heightChild: Int,
        child: View,
        recyclerView: RecyclerView,
    ) {
        // Pixel distance assumes every item is as tall as the first child. For example, 5 items of
        // 100 px give 500.
        val actualDistance: Int = Math.abs((firstChild - position) * heightChild)
        // When start and target are the same item, the item estimate is 0, so the child's y offset
        // is used as the distance instead.
        val distance = if (actualDistance == 0) Math.abs(child.y).toInt() else actualDistance
        val duration = scrollDuration
        val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {

            // Spread the scroll duration over the whole distance.
            override fun calculateTimeForScrolling(dx: Int): Int {
                // Time grows in proportion to dx: with 300 ms over 500 px, a 100 px step gets 60
                // ms. A zero distance returns the whole duration instead of dividing by zero.
                return if (distance > 0) duration * dx / distance else duration
            }

            override fun calculateTimeForDeceleration(dx: Int): Int {
                return duration
            }

            override fun getHorizontalSnapPreference(): Int {
                // SNAP_TO_START lines up the target item's leading edge with the list's start
                // edge, in both orientations.
                return SNAP_TO_START
            }

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
