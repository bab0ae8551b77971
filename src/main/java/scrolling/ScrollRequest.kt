package scrolling

import androidx.recyclerview.widget.RecyclerView

/** How a list follows newly loaded items. */
enum class ScrollMode { NONE, SCROLL_TO_FIRST_POSITION }

/** Asks [recyclerView] to follow new items as [mode] says. */
class ScrollRequest(val recyclerView: RecyclerView, val mode: ScrollMode)
