package app.user

/** A new avatar or cover for the profile: its kind ([id], e.g. "AVATARIMAGE"), the picture's [data] and the sender's [clientId]. */
data class ImageUpload(val id: String, val data: String, val clientId: Long)
