package app.timeline

/**
 * Keeps a live or polled feed current while the screen is shown: listens for new items, and runs
 * [TimelineVisibilityChecker] of [kind] (0: the rows on screen count as reached; else the next run is scheduled).
 */
class RefreshRunnable(private val fragment: TimelineFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (!fragment.isResumed) return
        fragment.viewModel.subscribeToTimeline(fragment.viewModel.senderId)
        TimelineVisibilityChecker(fragment, kind).run()
    }
}
