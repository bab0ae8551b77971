package app.setup

import android.view.View

/** Runs [update] on the main thread once the view is next free to change (after the current layout pass). */
fun View.postUpdate(update: () -> Unit) {
    post(update)
}
