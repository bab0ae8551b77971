package app.kudos.data

/** A finished upload as a kudos carries it: the upload's [id], its file [name] and [contentType]. */
data class KudosAttachment(val id: String, val name: String, val contentType: String)
