package messaging

import app.prefs.shared.SharedPrefsStorage

/** The signed-in user's side of a channel's members: [session] names who that user is. */
class ChannelMembership(val session: SharedPrefsStorage)
