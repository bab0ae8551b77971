/*
 * Toggles whether the current user follows the contact, based on the view model's loadStatus. From
 * FOLLOWING it deletes the subscription, and from NOT_FOLLOWING it adds one. Only a successful
 * response flips loadStatus and raises the invalidation flag. A failed response changes nothing, a
 * thrown exception goes to the error handler, and any other state, such as ME or no value, does
 * nothing.
 */
package app.contactdetails

import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import com.quaranix.messenger.android.io.persistence.data.Subscription

class FollowToggleCoroutine(private val viewModel: ContactDetailsViewModel, private val contactId: String) {
    suspend fun run() {
        when (viewModel.loadStatus.value) {
            FollowState.FOLLOWING -> {
                try {
                    val feed = viewModel.colleagueLoader.api.deleteSubscription(
                        viewModel.sharedPrefsStorage.getUserId(),
                        contactId
                    )
                    // postValue can be called from any thread, so this coroutine need not run on
                    // the main thread.
                    if (feed.isSuccessful) {
                        viewModel.loadStatus.postValue(FollowState.NOT_FOLLOWING)
                        val liveData = viewModel.invalidationTracker.flag
                        liveData.postValue(true)
                    }
                } catch (e: Exception) {
                    viewModel.errorHandler.report(e)
                }
            }
            FollowState.NOT_FOLLOWING -> {
                try {
                    val userId = viewModel.sharedPrefsStorage.getUserId()
                    val feed = viewModel.colleagueLoader.api.addSubscription(
                        userId, Subscription(
                            refId = contactId, channelId = contactId, type = "user", rootRefId = userId
                        )
                    )
                    if (feed.isSuccessful) {
                        viewModel.loadStatus.postValue(FollowState.FOLLOWING)
                        val liveData = viewModel.invalidationTracker.flag
                        liveData.postValue(true)
                    }
                } catch (e: Exception) {
                    viewModel.errorHandler.report(e)
                }
            }
            else -> {

            }
        }
    }
}
