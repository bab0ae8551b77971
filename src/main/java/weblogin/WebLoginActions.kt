/*
 * Function object that runs one of two login steps on the view model, chosen by kind: 0 registers
 * the device with the stored token and user id, and any other value finishes the login.
 */
package weblogin

import android.os.Build
import com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginViewModel
import com.quaranix.messenger.android.io.model.send.RegisterDeviceRequest
import kotlinx.coroutines.launch
import app.messaging.permissionsUpdater

class WebLoginActions(
    private val model: WebLoginViewModel,
    private val kind: Int, ) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        return when(kind) {
            0 -> {
                val userId = model.sharedPrefsStorage.getUserId()
                val registrationToken =
                    model.sharedPrefsStorage.getFirebaseToken()
                // A blank token or user id throws, and inside an Rx flatMap this becomes an error
                // sent to the subscriber instead of a request.
                if (registrationToken.isBlank() || userId.isBlank()) throw NullPointerException()
                model.apiInterface.registerDevice(
                    userId,
                    RegisterDeviceRequest(
                        "${Build.BRAND} ${Build.MODEL}",
                        registrationToken
                    )
                )
            }
            else -> {
                model.run {
                    sharedPrefsStorage.setLoggedIn(true)
                    modelSyncer.sync()
                    settingsManager.load()
                    socialReactionsRepository.clear()
                    // update permissions
                    permissionManager.apply {
                        launch { permissionsUpdater(this@apply) }
                        notifyChanged()
                    }
                    // The caller observes on the main thread, so the state can be set directly;
                    // LOGIN_SUCCEEDED is set last, after sync, settings loading and permission
                    // updates have started.
                    mutableState.value = LoginState.LOGIN_SUCCEEDED
                }
            }
        }
    }
}
