package module

/** One shared instance of the application's state (binding 120). */
class AppStateHolder
