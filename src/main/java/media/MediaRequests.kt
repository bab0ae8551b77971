package media

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/** The picker requests of the comment screens. */
object MediaRequests {
    /** Images and videos. */
    fun imageAndVideo() = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
}
