package app.permissions

import app.messaging.OnboardRepository

/** Drops the previous user's permissions, so none of them applies to the user now signed in. */
fun clearPermissions(repository: OnboardRepository) {
    repository.sharedPrefsStorage.clearGlobalPermissions()
    repository.notifyChanged()
}
