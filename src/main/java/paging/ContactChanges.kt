package paging

import app.contacts.ItemAdded
import app.contacts.ItemRemoved
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment

/** The change published when [contact] joins a selection (its contact row added). */
fun ContactAdded(contact: CommunityFile) = ItemAdded(FileAttachment(contact))

/** The change published when [contact] leaves a selection. */
fun ContactRemoved(contact: CommunityFile) = ItemRemoved(FileAttachment(contact))
