/*
 * Builds a live, paged list of the like rows stored for one target and starts a sync coroutine
 * when the view model is created. The target id and type come from saved state. They are bound
 * into a Room query on the likesEntity table that sorts rows newest first. Rows are mapped, paged
 * 20 at a time and fetched on the IO executor. Coroutines launched here run in the injected
 * context plus a job owned by the view model, and onCleared cancels that job.
 */
package com.quaranix.messenger.android.feature.likes

import androidx.lifecycle.SavedStateHandle
import app.likes.ui.ReactionsSyncCoroutine
import app.timeline.details.MappingLambda
import target.TargetKey
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import base.FeatureManager
import repository.LikeableItemRepository
import translations.TranslationsRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import androidx.paging.LivePagedListBuilder
import androidx.room.RoomSQLiteQuery
import androidx.arch.core.executor.ArchTaskExecutor as AppExecutors
import handlers.LikeClick
import paging.ColleagueDataSourceFactory
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.PagedList.Config.Builder as PagedListConfigBuilder
import kotlinx.coroutines.asExecutor
import kotlin.coroutines.CoroutineContext

class ReactionsViewModel(
    private val coroutineCtx: CoroutineContext,
    val repository: LikeableItemRepository,
    featureManager: FeatureManager,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

    /**
     * Every read of coroutineContext adds this job, so each coroutine launched through this scope
     * is its child and stops when the job is cancelled.
     */
    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job

    /**
     * A missing key gives an empty id instead of null, so the query below can still bind it.
     */
    val targetId: String = savedStateHandle.get<String>("key_id").orEmpty()
    val targetType: String = savedStateHandle.get<String>("key_type").orEmpty()
    /**
     * Property initializers and init run in declaration order, so targetId and targetType must
     * stay above this line and above init, which read them.
     */
    val targetKey: TargetKey = TargetKey(targetId, targetType)

    val pagedList: LiveData<PagedList<Any>>

    init {
        // Likes of this target, newest first
        val likesDao = repository.database.likesDao()
        // The argument count 2 must equal the number of ? placeholders in the SQL.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM likesEntity WHERE targetId = ? AND targetType = ? ORDER BY created DESC",
            2
        )
        // Bind indexes are 1-based: index 1 fills targetId and index 2 fills targetType.
        query.bindString(1, targetId)
        query.bindString(2, targetType)
        val dataSourceFactory = ColleagueDataSourceFactory(likesDao, query, 6)
            .map { MappingLambda(2)(it)!! }

        // Only the page size is set, and the builder supplies the other paging settings.
        val pagedListConfig = PagedListConfigBuilder()
            .apply { setPageSize(20) }
            .build()

        // Pages are fetched on the IO executor and delivered on the main thread executor
        val fetchDispatcher = AppExecutors.getIOThreadExecutor().asCoroutineDispatcher()
        val boundaryCallback = LikeClick(this, 5)
        val fetchScheduler = dataSourceFactory.asPagingSourceFactory(fetchDispatcher)
        val notifyDispatcher = AppExecutors.getMainThreadExecutor().asCoroutineDispatcher()

        // The LiveData loads pages on the IO executor and emits a new PagedList when its data
        // source is invalidated.
        pagedList = LivePagedListBuilder(
            fetchScheduler,
            pagedListConfig,
        ).setCoroutineScope(GlobalScope).setBoundaryCallback(boundaryCallback).setFetchExecutor(fetchDispatcher.asExecutor())
            .build()

        // The sync runs in this view model's scope, so onCleared cancels it.
        launch(block = ReactionsSyncCoroutine(this))
    }

    val subtitle = translatedText(R.string.shared_no_permission_subtitle)

    override fun onCleared() {
        // The job is cancelled before the base cleanup, so no child coroutine keeps running after
        // the view model is cleared.
        job.cancel()
        super.onCleared()
    }

    /** The list's title, as the string resource [res] its screen resolves. */
    fun titleFor(@androidx.annotation.StringRes res: Int): LiveData<Int> = androidx.lifecycle.MutableLiveData(res)
}
