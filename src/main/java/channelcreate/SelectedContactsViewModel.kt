/*
 * Holds the channel's selected contacts as an observable list seeded from the initial contacts,
 * plus a paged list built from it.
 */
package channelcreate

import androidx.lifecycle.ViewModel
import channels.ChannelsRepository
import app.timeline.tracking.CommunityFile as Contact
import app.contacts.ObservableContactList

class SelectedContactsViewModel(
    initialContacts: List<Contact>,
    selectedContactsFactory: SelectedContactsPagedListProvider,
    channelsRepository: ChannelsRepository,
): ViewModel() {

    /**
     * Each initial contact is wrapped in a FileAttachment, and the list is mutable so the
     * fragment's toggle can add and remove entries.
     */
    val selectedContactsState = ObservableContactList(initialContacts.map { app.timeline.tracking.FileAttachment(it) }.toMutableList())
    val selectedContacts = selectedContactsFactory.createPagedList(selectedContactsState)
}
