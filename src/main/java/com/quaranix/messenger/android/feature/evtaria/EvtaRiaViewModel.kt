/*
 * Exposes a paged LiveData of stored pages whose localType matches the type read from saved state.
 * A Room raw query feeds the data source factory. The list loads in pages of 12 on the IO
 * executor, with a boundary callback for when the loaded data runs out. All of this is built once
 * in init.
 */
package com.quaranix.messenger.android.feature.evtaria

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.persistence.dao.PageDao
import com.quaranix.messenger.android.io.persistence.data.Page
import translations.TranslationsRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.asExecutor
import androidx.arch.core.executor.ArchTaskExecutor as AppExecutors
import base.BaseViewModel
import app.timeline.item.PageBoundaryCallback
import yf.PageRepository
import paging.ColleagueDataSourceFactory
import androidx.paging.PagedList.Config.Builder as PagedListConfigBuilder

/**
 * Used only for the list config. It is separate from the 10 given to the data source factory and
 * the 6 given to the boundary callback.
 */
private const val PAGE_SIZE_PAGES = 12

class EvtaRiaViewModel(
    val pageRepository: PageRepository,
    val pageDao: PageDao,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository) {

    val pagedList: LiveData<PagedList<Page>>
    /**
     * A missing key falls back to "ALL". valueOf matches enum names exactly, so a stored string
     * that is not a constant name (a different case, for example) throws IllegalArgumentException
     * when the view model is created.
     */
    val pageLocalType: Page.Companion.PageLocalType =
        Page.Companion.PageLocalType.valueOf(savedStateHandle.get<String>("pageLocalType") ?: "ALL")
    /**
     * Nothing in this class writes it, so it holds no value until another holder sets one.
     */
    val loadingState = MutableLiveData<Boolean>()


    init {
        // query for the pages of the selected local type
        val query = RoomSQLiteQuery.acquire("SELECT * FROM page WHERE localType = ? ", 1)
        val localTypeName: String? = pageLocalType.name
        if (localTypeName == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, localTypeName)
        }
        // The map returns each page unchanged.
        val dataSourceFactory = ColleagueDataSourceFactory(pageDao, query, 10)
            .map { page ->
                return@map page
            }

        // Only the page size is set. With the builder's defaults, the prefetch distance equals the
        // page size (12) and placeholders are enabled.
        val config = PagedListConfigBuilder().run {
            setPageSize(PAGE_SIZE_PAGES)
            build()
        }

        val fetchDispatcher = AppExecutors.getIOThreadExecutor().asCoroutineDispatcher()
        val boundaryCallback = PageBoundaryCallback(this, 6)
        val pagingSourceFactory = dataSourceFactory.asPagingSourceFactory(fetchDispatcher)
        val notifyDispatcher = AppExecutors.getMainThreadExecutor().asCoroutineDispatcher()

        // The LiveData is created once. Each time the data source is invalidated, a new PagedList
        // arrives through this same LiveData. Loading runs on the IO executor.
        pagedList = LivePagedListBuilder(
            pagingSourceFactory,
            config,
        ).setCoroutineScope(GlobalScope).setBoundaryCallback(boundaryCallback).setFetchExecutor(fetchDispatcher.asExecutor())
            .build()
    }
}
