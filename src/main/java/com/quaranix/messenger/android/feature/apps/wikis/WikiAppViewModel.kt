/*
 * Backs the wiki app's article list, reading appId and senderId from saved state, where a missing
 * value becomes empty. articleState reruns the repository's paged list query for every value
 * pushed into refresh. That value starts as Unit, so the first observer triggers a load. Each
 * Resource status is mapped to a WikiArticleState, and SUCCESS_NO_CONTENT maps to null.
 */
package com.quaranix.messenger.android.feature.apps.wikis

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import data.Resource
import domain.CommentableRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import translations.TranslationsRepository
import app.wiki.ui.CommentCounter
import kotlin.coroutines.CoroutineContext

class WikiAppViewModel(
    wikiAppRepository: CommentCounter,
    private val commentableRepository: CommentableRepository,
    private val coroutineCtx: CoroutineContext,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository),
    CoroutineScope {

    val appId = savedStateHandle.get<String>("appId").orEmpty()
    val senderId = savedStateHandle.get<String>("senderId").orEmpty()

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + viewModelJob

    private val viewModelJob = SupervisorJob()

    override fun onCleared() {
        viewModelJob.cancel()
        super.onCleared()
    }

    private val initLoad = MutableLiveData(false)

    /** S6B-WIKI: each value asks the server for the list again (see fetchWikis). */
    private val refresh = MutableLiveData(Unit)

    /**
     * The third argument is null here, where subArticles in the article screen passes an article
     * id instead.
     */
    val articleState = refresh.switchMap { wikiAppRepository.buildPagedList(appId, senderId, null, false) }.map {
        when (it.status) {
            Resource.Status.ERROR -> WikiArticleState.DisplayableError
            Resource.Status.LOADING -> WikiArticleState.Loading
            Resource.Status.SUCCESS_EMPTY -> WikiArticleState.Empty
            Resource.Status.SUCCESS -> WikiArticleState.Success(it.data.orEmpty())
            // A null state reaches observers as null, so they must handle it alongside the four
            // real states.
            Resource.Status.SUCCESS_NO_CONTENT -> null
        }
    }

    val articleNotAvailableText = stringLiveData(R.string.article_not_available)

    @kotlin.jvm.JvmField
    val goBackText = stringLiveData(R.string.shared_go_back)

    /** Marks the first load of the wiki list as done. */
    fun onWikisLoaded(wikis: List<Any?>) {
        // postValue allows this to be called from any thread.
        initLoad.postValue(true)
    }

    /** Reads the wiki's articles from the server again; the new list (or the error) arrives through [articleState]. */
    fun fetchWikis() {
        // setValue must run on the main thread. MutableLiveData does not drop a repeated Unit, so
        // every call triggers a new query.
        refresh.value = Unit
    }
}
