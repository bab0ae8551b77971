package di

import channelcreate.SelectedContactsPagedListProvider
import channelcreate.SelectedContactsViewModel
import channels.ChannelsRepository
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import errors.ErrorHandler
import io.reactivex.rxjava3.core.Scheduler

/** Builds the group's member selection, starting from the members it already has. */
class BaseManageGroupChannelContactsListViewModelFactory(
    private val errorHandler: ErrorHandler,
    private val mainScheduler: Scheduler,
    private val backgroundScheduler: Scheduler,
    private val channelsRepository: ChannelsRepository,
) {
    fun create(contacts: List<ContactResponse>) = SelectedContactsViewModel(contacts.map { it.toContact() },
        SelectedContactsPagedListProvider(errorHandler, mainScheduler, backgroundScheduler), channelsRepository)
}
