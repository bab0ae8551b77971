package yf

/** The pages a post goes to; the kudos form keeps it unused. */
open class PageRepository
