package weblogin

/** The web page signed the user out. */
object LogoutEvent : WebLoginEvent()
