package callbacks

/** A screen that hosts the home tabs; the menu tab drives its toolbar through it. */
interface NavigationHost
