package app.interactor

import app.timeline.tracking.CommunityFile

/** What a colleague row opens: the colleague [contact] itself. */
fun toNavTarget(contact: CommunityFile): CommunityFile = contact
