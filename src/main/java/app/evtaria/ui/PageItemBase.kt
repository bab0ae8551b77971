package app.evtaria.ui

import app.contacts.ItemModel

/** A list row named by [getId] (the news and timeline rows); it is a list row like any [ItemModel]. */
abstract class PageItemBase : ItemModel() {
    abstract fun getId(): Any

    override fun getStableId(): Any = getId()
}
