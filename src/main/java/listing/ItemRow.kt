package listing

import model.ItemData

/** One row of a list, showing one item. */
data class ItemRow(val item: ItemData)
