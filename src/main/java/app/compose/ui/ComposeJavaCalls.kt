@file:JvmName("ComposeJavaCalls")

package app.compose.ui

import androidx.compose.ui.focus.FocusRequester

/** Calls from the Java lambdas of this package to Compose members whose JVM names Java cannot use. */
fun requestFocus(requester: FocusRequester) {
    requester.requestFocus()
}
