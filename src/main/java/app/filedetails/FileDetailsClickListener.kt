/*
 * Handles clicks on the file details social row. Kind 0 toggles the sender's like on the current
 * file. Any other kind opens the list of likes for the argument file with the FILE target type.
 */
package app.filedetails

import android.view.HapticFeedbackConstants
import android.view.View
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import com.quaranix.messenger.android.views.SocialComponents2
import data.Resource

/**
 * Click listeners for the social component buttons of the file details screen
 */
class FileDetailsClickListener(
        private val components: SocialComponents2,
        private val activity: FileDetailsActivity,
        private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The haptic tap plays before any check, so even an ignored tap gives feedback.
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)

                components.binding.likeButton

                // button like
                with (activity) {
                    // Nothing is sent until the file flow holds a Resource with non-null
                    // FileDetails, so taps during loading are dropped.
                    val state = viewModel.fileFlow.value as Resource<*>?
                    if (state != null) {
                        val details = state.data as FileDetails?
                        if (details != null) {
                            // Worked cases: no count yet, or likedBySender false, gives shouldLike
                            // true and passes false as the last argument. likedBySender true gives
                            // shouldLike false and passes true. The sender's current reaction,
                            // possibly null, goes along as it is.
                            val likeCount = viewModel.reactionCount.value as LikeCountResponse?
                            val shouldLike = likeCount == null || !likeCount.likedBySender
                            val current = viewModel.reactionCount.value as LikeCountResponse?
                            viewModel.sendReaction(
                                    details.id,
                                    sharedPrefsStorage.getUserId(),
                                    null,
                                    current?.senderReaction,
                                    !shouldLike)
                        }
                    }
                }
            }
            else -> {
                components.binding.likesIcon

                with (activity) {
                    apiContext.showLikes(fileArg.id, TargetTypeEnum.FILE.value)
                }
            }
        }
    }
}
