package base

/** The app's bottom-sheet fragment base, as the segments list names it. */
typealias WikiBaseFragment = app.wiki.ui.BaseFragment
