package dd

import android.content.Context

/** Something a screen is asked to do with its context (open a screen, show a message). */
fun interface UiEvent {
    fun run(context: Context)
}
