package services

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.quaranix.messenger.android.io.network.WebSocketService

/** The connection to [WebSocketService]: [service] is the bound service, null while unbound. */
class WebSocketServiceStarter : ServiceConnection {
    var service: WebSocketService? = null

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = (binder as? WebSocketService.LocalBinder)?.service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }
}
