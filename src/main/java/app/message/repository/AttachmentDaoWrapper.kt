package app.message.repository

/** The stored attachments of a form; the kudos form passes it on unused. */
open class AttachmentDaoWrapper
