package widget

import app.core.AnalyticsTracker
import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlin.coroutines.CoroutineContext

/** The layouts of widget pages, from the server into the memory database (binding 70). */
class WidgetLayoutRepository(
    val featureManager: FeatureManager,
    val api: CoyoApiInterface,
    val memoryDatabase: CoyoMemoryDatabase,
    val sharedPrefsStorage: SharedPrefsStorage,
    val analyticsTracker: AnalyticsTracker,
    val dispatcher: CoroutineContext,
)
