package app.core

/** File access for picked attachments; the kudos form passes it on unused. */
open class FileHelper
