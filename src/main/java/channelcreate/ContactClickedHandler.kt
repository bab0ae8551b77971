package channelcreate

import app.timeline.tracking.CommunityFile

/** Told which contact row was tapped in a channel creation list. */
fun interface ContactClickedHandler {
    fun onContactClicked(contact: CommunityFile)
}
