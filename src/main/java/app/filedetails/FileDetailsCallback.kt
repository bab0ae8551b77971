/*
 * Handles integer callbacks of the file details screen by kind. Kind 0 launches the view model's
 * loadLikes in viewModelScope, so the work ends with the view model. Any other kind writes the
 * value into the comments fragment's comment count.
 */
package app.filedetails

import androidx.lifecycle.viewModelScope
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.launch

/**
 * Callbacks of the file details screen
 */
class FileDetailsCallback(
        private val activity: FileDetailsActivity,
        private val kind: Int
) : Function1<Int?, Unit> {
    override fun invoke(value: Int?) {
        when (kind) {
            0 -> {
                // value must be non-null in both modes; a null throws at the !! assertion.
                val number = value!!
                val model = activity.viewModel
                model.viewModelScope.launch { model.loadLikes(number) }
            }
            else -> {
                val fragment = activity.supportFragmentManager
                        .findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment
                fragment.binding.socialComponents.setCommentCount(value!!)
            }
        }
    }
}
