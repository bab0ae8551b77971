package contacts

import app.timeline.tracking.FileAttachment

/** Told which contact row was tapped. */
interface ContactClickListener {
    fun handle(item: FileAttachment)

    /** A tap on the contact row [item], as the new colleagues strip reports it. */
    fun onContactClick(item: FileAttachment) = handle(item)
}
