package app.base

import app.options.MoreOptionItem

/** The blog article [id] as the "more options" sheet acts on it. */
class BlogPostOption(override val id: String) : MoreOptionItem
