package app.contacts

/** One row of a list: [getStableId] names the row, [content] is what it shows. */
abstract class ItemModel {
    abstract fun getStableId(): Any

    open fun content(): Any? = this
}
