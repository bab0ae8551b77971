package util

/** One shared instance for the application's info (binding 138). */
class ApplicationInfoProvider
