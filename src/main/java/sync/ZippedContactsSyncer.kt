package sync

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import dao.ActiveChannelDao
import files.FileSource
import kotlin.coroutines.CoroutineContext

/** The contacts' sync from the server's zipped list (binding 47). */
class ZippedContactsSyncer(
    val fileSource: FileSource,
    val api: CoyoApiInterface,
    val dispatcher: CoroutineContext,
    val activeChannelDao: ActiveChannelDao,
)
