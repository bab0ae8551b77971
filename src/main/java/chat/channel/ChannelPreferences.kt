/*
 * Holds the shared preference storage and exposes it, adding no behaviour.
 */
package chat.channel

import app.prefs.shared.SharedPrefsStorage

class ChannelPreferences constructor(val sharedPrefs: SharedPrefsStorage)
