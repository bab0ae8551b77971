package wrappers

/** The context a screen's fragment is given: the activity, or a wrapper around it. */
typealias ComponentContextWrapper = android.content.ContextWrapper
