package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface

/** Changes to the user's own profile (name, email, fields, avatar and cover) on the server. */
class UpdateUserInteractor(val api: CoyoApiInterface) {
    /** Sends [upload] as the user [userId]'s new [type] image (POST to the image's part of the profile). */
    fun upload(type: app.user.ImageType, upload: app.user.ImageUpload, userId: String): io.reactivex.Single<retrofit2.Response<Void>> =
        api.updateUserByPost(userId, type.name.lowercase(java.util.Locale.US),
            mapOf("id" to upload.id, "data" to upload.data, "clientId" to upload.clientId))
}
