package util

/** One shared instance for the session's cookies, read by the survey links (binding 55). */
class SessionCookieStore
