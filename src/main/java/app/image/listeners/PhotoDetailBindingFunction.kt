package app.image.listeners

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityPhotoDetailBinding

/** Binds the photo screen's inflated view to its binding. */
object PhotoDetailBindingFunction : (View) -> ActivityPhotoDetailBinding {
    override fun invoke(view: View): ActivityPhotoDetailBinding = ActivityPhotoDetailBinding.bind(view)
}
