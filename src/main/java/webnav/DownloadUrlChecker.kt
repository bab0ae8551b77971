package webnav

/** One shared instance for the web screens' download checks (binding 129). */
class DownloadUrlChecker
