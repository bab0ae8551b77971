package contacts

import app.timeline.tracking.FileAttachment

/** Told which contact row was tapped. */
interface ContactClickListener {
    fun handle(item: FileAttachment)
}
