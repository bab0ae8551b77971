package app

import android.content.Context
import io.noties.markwon.AbstractMarkwonPlugin

/** A markwon plugin built with the application context; it leaves the core rendering as it is. */
class ContextMarkdownPlugin(val context: Context) : AbstractMarkwonPlugin()
