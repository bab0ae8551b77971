/*
 * Holds the image loader and the coroutine scope the photo screen shares images in, plus the
 * screen's adapter event and message values.
 */
package com.quaranix.messenger.android.feature.photo

import com.quaranix.winside.engage.android.R
import translations.TranslationsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import imagecache.ImageLoader
import base.BaseViewModel
import app.core.SingleEventLiveData
import kotlin.coroutines.CoroutineContext

class PhotoDetailsViewModel(
    val imageLoader: ImageLoader,
    val coroutineCtx: CoroutineContext,
    translationsRepository: TranslationsRepository
) : BaseViewModel(translationsRepository), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + viewModelJob
    /**
     * This is a plain Job: a coroutine that fails cancels this job, and later launches in the
     * scope then do not run.
     */
    private val viewModelJob = Job()

    val imageAdapterData = SingleEventLiveData<ImageData>()

    val shareErrorMessage = h(R.string.shared_something_went_wrong)

    val stillLoadingMessage = h(R.string.images_still_loading)
}
