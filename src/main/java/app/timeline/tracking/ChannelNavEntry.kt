package app.timeline.tracking

/** A row of a colleague list that opens [target]. */
data class ChannelNavEntry(val target: CommunityFile)
