package listitems

/** A list row showing one piece of content; rows are the same item when their contents' ids match. */
class ListItem(val content: Content) {
    data class Content(val id: String?)
}
