package terms

/** The user's answer on the terms screen: accepted goes on to the app, declined back to sign-in. */
enum class TermsAction { ACCEPTED, DECLINED }
