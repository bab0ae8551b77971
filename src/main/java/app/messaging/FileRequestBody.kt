/*
 * Streams a file as an OkHttp request body in 16 KiB chunks, reporting percentage progress and
 * aborting when the inherited started flag is set.
 */
package app.messaging

import com.quaranix.messenger.android.io.network.UploadCancelledException
import java.io.File
import okhttp3.MediaType
import okio.BufferedSink
import timber.log.Timber

class FileRequestBody(mediaType: MediaType, val file: File) : MediaUploadState(mediaType) {

    override fun contentLength(): Long {
        return file.length()
    }

    override fun writeTo(sink: BufferedSink) {
        val fileLength = file.length()
        var uploaded: Long = 0
        file.inputStream().use { inputStream ->
            val buffer = ByteArray(16 * 1024)
            var read = inputStream.read(buffer)
            while (read != -1) {

                // Checked before each write, so a set flag stops the upload between chunks with
                // UploadCancelledException.
                if (started.get()) {
                    throw UploadCancelledException()
                }
                uploaded += read
                sink.write(buffer, 0, read)
                read = inputStream.read(buffer)
                // Example: after 16384 of 65536 bytes this is 25.0; an empty file never enters the
                // loop, so no progress is posted.
                val currentProgress: Float = uploaded.toFloat() / fileLength * 100.0f
                Timber.d("Upload progress $currentProgress")
                progress.postValue(currentProgress)
            }
        }
    }
}
