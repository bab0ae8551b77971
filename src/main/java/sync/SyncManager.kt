package sync

import app.core.CommunityFlowQuery
import app.core.TextHolder
import app.message.repository.TimelineItemRepository
import app.messaging.SessionProvider
import app.prefs.shared.SharedPrefsStorage
import io.reactivex.Scheduler
import services.WebSocketServiceStarter

/** What the app's sync works with: the socket service, the session, the active channel and the markers (binding 3). */
class SyncManager(
    val webSocketServiceStarter: WebSocketServiceStarter,
    val scheduler: Scheduler,
    val textHolder: TextHolder,
    val sessionProvider: SessionProvider,
    val timelineItemRepository: TimelineItemRepository,
    val sharedPrefsStorage: SharedPrefsStorage,
    val activeChannel: TextHolder,
    val uniqueable: CommunityFlowQuery,
    val syncMarkers: SyncMarkerDaoFactory,
)
