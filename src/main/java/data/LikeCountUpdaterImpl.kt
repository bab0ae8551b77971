package data

import base.FeatureManager
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import errors.ErrorHandler

/** Keeps like counts in the memory database in step with the server (binding 144). */
class LikeCountUpdaterImpl(
    val api: CoyoApiInterface,
    val memoryDatabase: CoyoMemoryDatabase,
    val featureManager: FeatureManager,
    val errorHandler: ErrorHandler,
)
