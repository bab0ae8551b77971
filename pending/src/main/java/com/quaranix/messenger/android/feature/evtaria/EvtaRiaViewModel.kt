package com.quaranix.messenger.android.feature.evtaria

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.persistence.dao.PageDao
import com.quaranix.messenger.android.io.persistence.data.Page
import ig.TranslationsRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import m1.DataSourceMapper
import app.binding.delegates.QueryPool
import p.AppExecutors
import rc.BaseViewModel
import app.timeline.item.PageBoundaryCallback
import yf.PageRepository
import z8.ColleagueDataSourceFactory
import z8.FetchScheduler
import z8.PagedListConfigBuilder
import z8.q1_2

private const val PAGE_SIZE_PAGES = 12

class EvtaRiaViewModel(
    private val pageRepository: PageRepository,
    private val pageDao: PageDao,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository) {

    val pagedList: q1_2<Int, Page>
    val pageLocalType: Page.Companion.PageLocalType =
        Page.Companion.PageLocalType.valueOf(savedStateHandle.get<String>("pageLocalType") ?: "ALL")
    val loadingState = MutableLiveData<Boolean>()


    init {
        // query for the pages of the selected local type
        val query = QueryPool.acquire(1, "SELECT * FROM page WHERE localType = ? ")
        val localTypeName: String? = pageLocalType.name
        if (localTypeName == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, localTypeName)
        }
        val dataSourceFactory = ColleagueDataSourceFactory(pageDao, query, 10)
            .map { page ->
                return@map page
            }

        val config = PagedListConfigBuilder().run {
            setPageSize(PAGE_SIZE_PAGES)
            build()
        }

        val fetchDispatcher = AppExecutors.getIOThreadExecutor().asCoroutineDispatcher()
        val boundaryCallback = PageBoundaryCallback(this, 6)
        val pagingSourceFactory = FetchScheduler(fetchDispatcher, DataSourceMapper(22, fetchDispatcher, dataSourceFactory))
        val notifyDispatcher = AppExecutors.getMainThreadExecutor().asCoroutineDispatcher()

        pagedList = q1_2(
            GlobalScope,
            config,
            boundaryCallback,
            pagingSourceFactory,
            notifyDispatcher,
            fetchDispatcher,
        )
    }
}
