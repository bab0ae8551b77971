/*
 * Handles several view model callbacks for the contact details screen, with source picking the
 * branch and the expected type of v. Branch 0 reacts to a loaded contact, 1 tests whether an
 * edited field differs, and 2 picks the save or edit label. Branches 3 and 4 finish a save with
 * success or failure, and any other source reports an error and posts a toast.
 */
package app.contactdetails

import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.winside.engage.android.R
import app.timeline.tracking.CommunityFile
import settings.MultiActionHandler
import unnamed.DispatchingLambda
import kotlinx.coroutines.launch
import androidx.lifecycle.map

class ViewModelEventHandler(
    private val viewModel: ContactDetailsViewModel,
    private val source: Int
) : Function1<Any?, Any?> {

    override fun invoke(v: Any?): Any? {

        when (source) {
            0 -> {
                val contact = v as CommunityFile?
                if (contact == null) {
                    // A missing contact triggers a fetch on the API dispatcher, and the branch
                    // then returns null.
                    viewModel.launch(viewModel.apiDispatcher) {
                        PendingRequestCoroutine(viewModel).run()
                    }
                }
                contact?.let { safeContact ->
                    val ownUserId = viewModel.sharedPrefsStorage.getUserId()
                    // The user's own contact is marked ME. For anyone else, ProviderFactory runs
                    // in the view model's scope.
                    if (safeContact.creatorId == ownUserId) {
                        viewModel.loadStatus.value = FollowState.ME
                    } else {
                        viewModel.launch {
                            ProviderFactory(viewModel, safeContact).run()
                        }
                    }
                    safeContact.title?.let { title ->
                        viewModel.selectedContact.value = title
                    }
                    safeContact.description?.let { description ->
                        viewModel.pendingUpdate.value = description
                    }
                    // Returns a LiveData chained from the translation provider, first through
                    // MultiActionHandler over the contact's field values (empty when absent) and
                    // then through DispatchingLambda.
                    return viewModel.translationProvider.liveData.map(
                            MultiActionHandler(
                                safeContact.fieldValues ?: emptyMap<String, String>(),
                                13
                            )
                    ).map(
                        DispatchingLambda(16, safeContact, viewModel)
                    )
                }
                return null
            }
            1 -> {
                val entry = v as Map.Entry<String, String>
                val safeContact =
                    viewModel.contact.value as CommunityFile?
                return entry.value != (safeContact?.fieldValue(entry.key) ?: "")
            }
            // A null allowBlankFields counts as false and gives the edit label.
            2 -> if (viewModel.allowBlankFields.value == true) {
                return viewModel.getString(R.string.shared_save)
            } else {
                return viewModel.getString(R.string.shared_edit)
            }
            3 -> {
                val channelResponse = v as ChannelResponse
                viewModel.isSaving.value = false
                viewModel.navigationEvent.value =
                    channelResponse.toChannel(viewModel.sharedPrefsStorage.getUserId())
                return Unit
            }
            4 -> {
                val throwable = v as Throwable
                viewModel.isSaving.value = false
                viewModel.errorHandler.report(throwable)
                return Unit
            }
            else -> {
                (v as Throwable)
                viewModel.errorHandler.report(v)
                viewModel.toastEvent.postValue(R.string.shared_something_went_wrong)
                return Unit
            }
        }
    }
}
