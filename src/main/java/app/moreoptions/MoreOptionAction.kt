package app.moreoptions

import app.options.MoreOptionItem

/** A documents-app file as the "more options" sheet's item: its id and the sender it belongs to. */
class MoreOptionAction(override val id: String, val senderId: String) : MoreOptionItem
