package ie

import app.core.FileHelper
import app.core.Uniqizer
import app.message.repository.AttachmentDaoWrapper
import app.message.repository.ContactRepository
import app.messaging.FileUploader
import app.prefs.shared.SharedPrefsStorage
import base.BaseViewModel
import com.quaranix.messenger.android.io.model.receive.UserResponse
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import translations.TranslationsRepository

/**
 * Base of the forms that pick recipients from the colleagues: the search term, the recipients
 * loaded so far in pages of [PAGE_SIZE], and the attachment helpers the forms share.
 */
abstract class KudosListModel(
    val sharedPrefsStorage: SharedPrefsStorage,
    val contactRepository: ContactRepository,
    private val ioContext: CoroutineContext,
    val attachmentDaoWrapper: AttachmentDaoWrapper,
    val uniqizer: Uniqizer,
    val fileUploader: FileUploader,
    translationsRepository: TranslationsRepository,
    val fileHelper: FileHelper,
) : BaseViewModel(translationsRepository) {

    val searchTermFlow = MutableStateFlow("")

    /** The recipients found for the current term, page after page. */
    val loadedRecipients: MutableList<UserResponse> = mutableListOf()

    /** Starts a new search for [term] from its first page. */
    abstract fun searchRecipients(term: String)

    /** Loads the next page for [searchTerm]. */
    abstract fun loadMoreRecipients(searchTerm: String)

    /** The search field changed. */
    fun onTextChanged(text: String) = searchRecipients(text)

    /** The search term becomes [query] (the pickers clear it on the way in and out), its results from the first page. */
    fun updateQuery(query: String) = searchRecipients(query)

    /** Loads one page of recipients for [term]; [reset] drops those loaded before. */
    suspend fun loadRecipients(term: String, page: Int, reset: Boolean) {
        val found = withContext(ioContext) { contactRepository.searchColleagues(term, page, PAGE_SIZE) }
        if (reset) loadedRecipients.clear()
        loadedRecipients.addAll(found)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
