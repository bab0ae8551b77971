/*
 * Runnable for a timeline fragment with two modes. Mode 0 scans the visible rows of the timeline
 * list. For every timeline item view at least 75% on screen, it starts reach tracking. Any other
 * mode asks the fragment to schedule a refresh. Failures while reading the binding or scanning are
 * logged and end the run.
 */
package app.timeline

import android.graphics.Rect
import logging.Logger
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class TimelineVisibilityChecker(private val owner: TimelineFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Reading the binding can throw. The error is then logged and the run ends before
                // any scan.
                val binding = try {
                    owner.binding
                } catch (e: Throwable) {
                    Logger.logError(e)
                    return
                }
                val layoutManager = owner.layoutManager
                try {
                    binding.root

                    val first = layoutManager.findFirstVisibleItemPosition()
                    val last = layoutManager.findLastVisibleItemPosition()

                    val rect = Rect()
                    owner.binding.timelineList
                        .getGlobalVisibleRect(rect)

                    // The range is inclusive. Positions without a laid-out view are skipped.
                    for (i in first..last) {
                        val viewFound = layoutManager.findViewByPosition(i)
                        if (viewFound != null) {
                            val viewHolder = owner.binding.timelineList
                                .findContainingViewHolder(viewFound)

                            val timelineHolder =
                                if (viewHolder != null && viewHolder is BaseTimelineItemViewHolder) {
                                    owner.binding.timelineList
                                        .findContainingViewHolder(viewFound) as BaseTimelineItemViewHolder
                                } else {
                                    null
                                }

                            if (viewHolder != null && timelineHolder != null) {

                                val rect1 = Rect()
                                // Returns false when no part of the row is visible. Otherwise
                                // rect1 holds the visible part in the row's own coordinates.
                                val isVisibleFinal = viewFound.getLocalVisibleRect(rect1)
                                val height = rect1.height()

                                val total = viewFound.getMeasuredHeight()
                                // Percent of the row's measured height on screen. For example, 300
                                // px visible of 400 px gives 75.0, which passes the check.
                                var RANGE_PROG = height.toDouble() / total * 100

                                if (!isVisibleFinal) {
                                    // A row reported as invisible counts as 0% whatever the rect
                                    // height holds.
                                    RANGE_PROG = 0.0
                                }

                                // Only items that are at least 75% on screen count as reached
                                if (RANGE_PROG >= 75) {

                                    // Launches one coroutine per qualifying row on each run. The
                                    // launch happens on the fragment's lifecycle scope, so
                                    // tracking is cancelled with that lifecycle.
                                    owner.lifecycleScope.launch {
                                        ItemReachTracker(
                                            viewFound,
                                            viewHolder,
                                            owner,
                                            timelineHolder
                                        ).track()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // One failing row stops the whole scan, so later rows are not checked on this
                    // run.
                    Logger.logError(e)
                }
            }
            else -> {
                owner.scheduleRefresh();
            }
        }
    }
}
