package weblogin

/** The web page signed the user in, or failed to; [ssoLogin] tells whether it went through single sign-on. */
data class LoginEvent(val success: Boolean, val ssoLogin: Boolean) : WebLoginEvent()
