package services

import android.content.ComponentName
import android.content.Context
import app.prefs.shared.SharedPrefsStorage
import android.content.ServiceConnection
import android.os.IBinder
import com.quaranix.messenger.android.io.network.WebSocketService

/**
 * The connection to [WebSocketService]: [service] is the bound service, null while unbound. The app binds it
 * on [context] while [featureManager] has the socket on; [isBound] tells whether the last bind succeeded.
 */
class WebSocketServiceStarter : ServiceConnection {
    var service: WebSocketService? = null
    lateinit var context: Context
    lateinit var featureManager: SocketFeature
    var isBound = false

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = (binder as? WebSocketService.LocalBinder)?.service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }
}

/** The socket's switch: it runs for a signed-in user. */
class SocketFeature(private val sharedPrefsStorage: SharedPrefsStorage) {
    fun isEnabled(): Boolean = sharedPrefsStorage.isLoggedIn()
}
