package app.kudos.ui2

import ie.KudosItem
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import kotlinx.coroutines.delay
import timber.log.Timber

suspend fun CreateKudosViewModel.checkRecipients() {
    // Runs before the try, so a cancellation during this wait skips the lookup entirely.
    delay(300)
    val kudosId = this.senderId
    try {
        // A missing id returns quietly; lookup or mapping failures are logged, not rethrown.
        val kudosModel = communityFiles.findById(kudosId) ?: return
        // Marks the new item when an entry with the same id is already listed
        val hasModel: Boolean = this.kudosItems.any { kudosModel.id == it.kudosModel.id }
        val countsModel = kudosModel.toCommentCounts()
        this.addItem(
            KudosItem(hasModel, false, countsModel)
        )
    } catch (exception: Exception) {
        Timber.e(exception)
    }
}
