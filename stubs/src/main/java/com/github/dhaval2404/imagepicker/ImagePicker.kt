// Stand-in for the image picker library (com.github.dhaval2404.imagepicker), which no registry here serves: only the members this app calls.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.github.dhaval2404.imagepicker.constant.ImageProvider

/**
 * Starts the system's picker for an image. The result comes back to the activity's
 * onActivityResult under the request code given to [Builder.start]: the picked content in the
 * result's data for the gallery; the system camera's own result for the camera.
 */
class ImagePicker {
    companion object {
        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)
    }

    class Builder(private val activity: Activity) {
        private var imageProvider = ImageProvider.GALLERY

        fun galleryOnly(): Builder = apply { imageProvider = ImageProvider.GALLERY }

        fun cameraOnly(): Builder = apply { imageProvider = ImageProvider.CAMERA }

        fun start(reqCode: Int) {
            val intent = when (imageProvider) {
                ImageProvider.GALLERY -> Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*")
                ImageProvider.CAMERA -> Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            }
            activity.startActivityForResult(intent, reqCode)
        }
    }
}
