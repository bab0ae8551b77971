package media

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService
import news.LocalBinder

/**
 * Starts and holds the article audio playback service for the article screen: the app binds it on
 * [context] through this connection; [service] is the bound service, null while unbound.
 */
class MediaPlaybackServiceStarter(val context: Context) : ServiceConnection {
    var service: MediaPlaybackService? = null

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = (binder as? LocalBinder)?.service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }
}
