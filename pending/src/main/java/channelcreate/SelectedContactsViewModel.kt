package channelcreate

import androidx.lifecycle.ViewModel
import data.ChannelsRepository
import model.Contact
import app.contacts.ObservableContactList

class SelectedContactsViewModel(
    initialContacts: List<Contact>,
    selectedContactsFactory: SelectedContactsPagedListProvider,
    channelsRepository: ChannelsRepository,
): ViewModel() {

    /**
     * Copies initialContacts into a new mutable list, so toggling never alters the caller's list.
     */
    val selectedContactsState = ObservableContactList(mutableListOf(*initialContacts.toTypedArray()))
    val selectedContacts = selectedContactsFactory.create(selectedContactsState)
}
