package app.core

import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager

/** The signed-in user an analytics event is sent for, read from the stored settings when built. */
class UserInformation(sharedPrefsStorage: SharedPrefsStorage, val featureManager: FeatureManager) {
    val userId: String = sharedPrefsStorage.getUserId()
}
