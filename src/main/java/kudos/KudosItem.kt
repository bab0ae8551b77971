package kudos

/** A kudos as a list shows it: its content with the title. */
data class KudosItem(val content: Content, val selected: Boolean = false, val expanded: Boolean = false) {
    data class Content(val title: String?)
}
