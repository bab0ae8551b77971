/*
 * Turns one stage's value into the LiveData for the next. Kind 0 maps a File to its details
 * stream, and any other kind maps a details Resource to its like count stream.
 */
package app.filedetails

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import data.Resource

/**
 * Maps the file argument to its details and the loaded details to their like count
 */
class FileDetailsLikeCountMapper(
        private val model: FileDetailsViewModel,
        private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(argument: Any?) = when (kind) {
        0 -> {
            with (argument as File){
                // Without both id and senderId, no lookup is made and null is returned instead of
                // LiveData.
                if (id != null && senderId != null) {
                    model.fileDetailsRepository
                            .loadFileDetails(senderId, id)
                            .asLiveData()
                } else null
            }
        }
        else -> {
            // When the Resource carries no details, a LiveData already holding a
            // default-constructed LikeCountResponse is returned, so observers still receive a
            // value.
            with (argument as Resource<*>) {
                val details = data as FileDetails?
                details?.let {
                    model.fileDetailsRepository.getLikeCountResponse(it.id).asLiveData()
                } ?: MutableLiveData<LikeCountResponse>().apply { value = LikeCountResponse() }
            }
        }
    }
}
