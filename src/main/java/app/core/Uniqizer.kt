package app.core

/** Unique names for picked files; the kudos form passes it on unused. */
open class Uniqizer
