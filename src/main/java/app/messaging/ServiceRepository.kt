package app.messaging

/** The share targets of a post; the kudos form keeps it unused. */
open class ServiceRepository
