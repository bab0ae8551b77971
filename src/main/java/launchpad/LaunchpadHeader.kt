package launchpad

/** The launchpad screen's header as the server sets it; all empty until it has loaded. */
data class LaunchpadHeader(val title: String, val subtitle: String, val imageUrl: String)
