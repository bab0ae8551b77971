package app.timeline.item

import app.contacts.ContactDiffCallback
import app.contacts.ItemModel

/** The rows' diff: the same row when equal, the same content when [app.contacts.ItemModel.content] is equal. */
class NewsDiffCallback : ContactDiffCallback<ItemModel>()
