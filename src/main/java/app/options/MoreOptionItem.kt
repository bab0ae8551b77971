package app.options

/** An item the "more options" sheet acts on (a post, an article, a file), known by its id. */
interface MoreOptionItem {
    val id: String

    val itemId: String get() = id
}
