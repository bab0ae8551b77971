package app

import io.noties.markwon.AbstractMarkwonPlugin

/** A markwon plugin the graph's markdown builder takes twice (kinds 0 and 1); it leaves the core rendering as it is. */
class CoyoMarkdownPlugin(val kind: Int) : AbstractMarkwonPlugin()
