/*
 * Builds the Single that saves the avatar for the contact details edit. For a non-organization
 * contact it uploads the avatar string under the current user id, or deletes the stored avatar
 * when the string is null or blank. Otherwise it emits Unit, and the input value is ignored.
 */
package app.contactdetails

import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import app.user.ImageUpload as AttachmentUpload
import app.user.ImageType
import io.reactivex.Single
import java.util.Locale

class AvatarImageUploadFunction(
    private val viewModel: ContactDetailsViewModel,
    private val isNotContactOrganization: Boolean,
    private val avatarImage: String?
) : Function1<Any, Any> {
    override fun invoke(t: Any): Any =
        (if (isNotContactOrganization) {
            val userId = viewModel.sharedPrefsStorage.getUserId()
            if (avatarImage != null && avatarImage.isNotBlank()) {
                viewModel.updateUserInteractor.upload(
                    ImageType.AVATAR,
                    AttachmentUpload(
                        id = "AVATARIMAGE",
                        data = avatarImage,
                        clientId = System.currentTimeMillis()
                    ), userId
                )
            } else viewModel.updateUserInteractor.api.deleteAvatarOrCover(
                userId,
                "AVATAR".lowercase(Locale.US)
            )
        } else Single.just(Unit)).subscribeOn(viewModel.apiScheduler)
}
