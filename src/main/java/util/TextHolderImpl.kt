package util

import app.prefs.shared.SharedPrefsStorage

/** Texts kept in the shared preferences (binding 117). */
class TextHolderImpl(val sharedPrefsStorage: SharedPrefsStorage)
