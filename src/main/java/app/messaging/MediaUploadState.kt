/*
 * Abstract OkHttp request body that fixes its content type at construction and carries upload
 * progress as LiveData plus an atomic started flag that callers or subclasses can update.
 */
package app.messaging

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType
import okhttp3.RequestBody

abstract class MediaUploadState(mediaType: MediaType) : RequestBody() {
    val mediaType: MediaType = mediaType

    val progress = MutableLiveData<Float>()
    val started = AtomicBoolean()

    init {
        // The starting value of zero is posted rather than set, so it reaches observers on the
        // main thread later.
        progress.postValue(0f)
        started.set(false)
    }

    final override fun contentType(): MediaType = mediaType
}
