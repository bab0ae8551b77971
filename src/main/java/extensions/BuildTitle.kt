package extensions

import app.timeline.tracking.CommunityFile

/** The name a profile header shows: the display name, else first and last name. */
fun CommunityFile.buildTitle(): String =
    displayName ?: listOfNotNull(firstName, lastName).joinToString(" ")
