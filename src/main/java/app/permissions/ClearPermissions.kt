package app.permissions

import app.messaging.OnboardRepository
import app.messaging.permissionsSync
import kotlinx.coroutines.launch

/** Drops the previous user's permissions, so none of them applies to the user now signed in, and fetches the signed-in user's. */
fun clearPermissions(repository: OnboardRepository) {
    repository.sharedPrefsStorage.clearGlobalPermissions()
    repository.notifyChanged()
    repository.launch { permissionsSync(repository) }
}
