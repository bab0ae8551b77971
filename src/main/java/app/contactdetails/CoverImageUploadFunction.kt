/*
 * Builds the Single that saves the cover image, written as an RxJava Function for operator chains.
 * For a non-organization contact it uploads a non-blank cover string for the current user id, or
 * otherwise deletes the stored cover. For an organization it emits Unit, and the input value is
 * unused.
 */
package app.contactdetails

import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import app.user.ImageUpload as AttachmentUpload
import app.user.ImageType
import io.reactivex.Single
import io.reactivex.functions.Function as d_2
import java.util.Locale

class CoverImageUploadFunction(
    private val viewModel: ContactDetailsViewModel,
    private val isNotContactOrganization: Boolean,
    private val coverImage: String?
) : d_2<Any, Any> {
    override fun apply(t: Any): Any =
        (if (isNotContactOrganization) {
            val userId = viewModel.sharedPrefsStorage.getUserId()
            if (coverImage != null && coverImage.isNotBlank()) {
                viewModel.updateUserInteractor.upload(
                    ImageType.COVER,
                    AttachmentUpload(
                        id = "COVERIMAGE",
                        data = coverImage,
                        clientId = System.currentTimeMillis()
                    ), userId
                )
            } else viewModel.updateUserInteractor.api.deleteAvatarOrCover(
                userId,
                "COVER".lowercase(Locale.US)
            )
        } else Single.just(Unit)).subscribeOn(viewModel.apiScheduler)
}
