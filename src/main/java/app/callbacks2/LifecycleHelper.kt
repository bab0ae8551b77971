package app.callbacks2

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import app.core.CommunityFlowQuery
import app.core.FileHelper
import app.message.repository.UploadRepository
import app.messaging.ServiceRepository
import base.BaseViewModel
import coroutines.CoroutineContextProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import translations.TranslationsRepository

/**
 * Base of the comment screens' view models: a scope on the main dispatcher that ends with the
 * view model, and the screen's texts.
 */
abstract class LifecycleHelper(
    val uniqizer: CommunityFlowQuery,
    val fileUploader: ServiceRepository,
    val uploadRepository: UploadRepository,
    val dispatcher: CoroutineContextProvider,
    translationsRepository: TranslationsRepository,
    val fileHelper: FileHelper,
) : BaseViewModel(translationsRepository), CoroutineScope {
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = dispatcher.main + job

    /** The text [res] as the screen shows it. */
    fun stringEvent(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    override fun onCleared() {
        job.cancel()
    }
}
