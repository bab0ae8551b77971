package com.quaranix.messenger.android.feature.sharereceiver

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Uniqizer as Uniquizer
import app.messaging.MimeTypeGuesser as UriHelper
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import app.messaging.ServiceRepository
import app.message.repository.UploadRepository
import java.net.URI
import kotlin.coroutines.CoroutineContext

/**
 * Keeps the shared items across configuration changes and runs its own coroutines on dbDispatcher.
 */
class ShareReceiverViewModel(
    private val attachmentDaoWrapper: UploadRepository,
    private val dbDispatcher: CoroutineContext,
    private val fileUploader: ServiceRepository,
    private val uniqizer: Uniquizer,
    private val uriHelper: UriHelper,
    private val contentResolver: ContentResolver
) : ViewModel(), CoroutineScope {

    private var job: CompletableJob = SupervisorJob()

    /**
     * A plain map keyed by the Android Uri. The activity clears it on back.
     */
    val uriMap = mutableMapOf<Uri, URI>()

    /**
     * Starts as an empty list, so observers never receive null.
     */
    val uris = MutableLiveData<List<URI>>().apply { value = listOf() }

    val loading = MutableLiveData<Boolean>().apply { value = false }

    /**
     * null means no error. The activity finishes on any non-null value.
     */
    val error = MutableLiveData<Throwable?>().apply { value = null }

    var sharedText: String? = null

    override fun onCleared() {
        // cancel running work and start over with a fresh job
        job.cancel()
        job = SupervisorJob()
    }

    /**
     * Read on every access, so coroutines launched after onCleared use the replacement job.
     */
    override val coroutineContext: CoroutineContext
        get() = dbDispatcher + job
}
