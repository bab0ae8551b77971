package app.news

/** The news list as its rows and the feeds see it. */
interface NewsFragmentHost {
    fun scrollToTop()
}
