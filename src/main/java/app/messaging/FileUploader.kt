package app.messaging

/** Uploads picked attachments; the kudos form passes it on unused. */
open class FileUploader
