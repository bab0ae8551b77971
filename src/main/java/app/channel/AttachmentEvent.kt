package app.channel

/** What the user asked for on an attachment: send it on, or view it. */
sealed class AttachmentEvent
