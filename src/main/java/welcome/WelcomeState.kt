package welcome

/** The welcome screen's state value. */
class WelcomeState(var value: Any?)
