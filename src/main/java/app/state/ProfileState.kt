package app.state

import app.model.ProfileItem
import app.model.ProfileSettings

/** A profile screen's state: the profile, its settings and the error of the last load, if any. */
data class ProfileState(val profile: ProfileItem, val settings: ProfileSettings, val error: Throwable?)
