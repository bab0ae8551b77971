package app.setup

import android.content.Context
import dd.UiEvent

/** Does what [event] asks with this context. */
fun Context.handleUiEvent(event: UiEvent) = event.run(this)
