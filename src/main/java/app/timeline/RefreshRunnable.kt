package app.timeline

/** Keeps a live or polled feed current: listens for new items while the screen is shown. */
class RefreshRunnable(private val fragment: TimelineFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (fragment.isResumed) fragment.viewModel.subscribeToTimeline(fragment.viewModel.senderId)
    }
}
