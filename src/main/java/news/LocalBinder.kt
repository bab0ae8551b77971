package news

import android.os.Binder
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService

/** What a client bound to [MediaPlaybackService] receives: the running service itself. */
class LocalBinder(val service: MediaPlaybackService) : Binder()
