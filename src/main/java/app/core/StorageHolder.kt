/*
 * Wraps a SharedPrefsStorage and exposes it unchanged as storage.
 */
package app.core

import app.prefs.shared.SharedPrefsStorage

class StorageHolder(
    sharedPrefsStorage: SharedPrefsStorage
) {
    val storage = sharedPrefsStorage
}
