package data

/** The likes of comments, files, timeline items and news; the news list only holds it. */
open class LikesRepository() {
    /** As the object graph builds it, once per kind of likeable item ([likeableDao]: comments, files or timeline items). */
    constructor(
        dispatcher: kotlin.coroutines.CoroutineContext,
        memoryDatabase: com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase,
        database: com.quaranix.messenger.android.io.persistence.CoyoDatabase,
        api: com.quaranix.messenger.android.io.api.CoyoApiInterface,
        likeableDao: Any,
        errorHandler: errors.ErrorHandler,
        featureManager: base.FeatureManager,
    ) : this()
}
