package app.core

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/** Runs [onTimeout] when the snackbar goes away by itself (its time ran out), not when dismissed otherwise. */
class SnackbarTimeoutCallback(private val onTimeout: () -> Unit) : BaseTransientBottomBar.BaseCallback<Snackbar>() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        if (event == DISMISS_EVENT_TIMEOUT) onTimeout()
    }
}
