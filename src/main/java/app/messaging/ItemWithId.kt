package app.messaging

/** A loaded list item with its server update id (the ids a page of items spans). */
interface ItemWithId {
    val updatedId: Long
}
