package data

/** The news feed's data; the notifications screen only holds it. */
open class NewsRepository
