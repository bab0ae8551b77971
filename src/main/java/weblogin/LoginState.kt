package weblogin

/** Where the web sign-in stands: the page is shown (LOGIN), the session is being set up (PROGRESS), or done. */
enum class LoginState { LOGIN, PROGRESS, LOGIN_SUCCEEDED }
