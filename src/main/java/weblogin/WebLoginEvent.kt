package weblogin

/** An event the web login page posts to the app through its JavaScript bridge. */
sealed class WebLoginEvent
