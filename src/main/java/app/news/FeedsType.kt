package app.news

/** The feeds' kind under the name the tab builder uses. */
typealias FeedsType = PageType
