package base

import app.prefs.shared.SharedPrefsStorage

/**
 * The app's feature switches, read from the stored settings and permissions the backend sent
 * ([sharedPrefsStorage]).
 */
open class FeatureManager(val sharedPrefsStorage: SharedPrefsStorage)
