package di

import app.di2.FeedFactory
import channelcreate.SelectedContactsViewModel
import com.quaranix.messenger.android.io.model.receive.ContactResponse

/** Builds the group's member selection, starting from the members it already has (the fragment scope's [FeedFactory]). */
class BaseManageGroupChannelContactsListViewModelFactory(private val feedFactory: FeedFactory) {
    fun create(contacts: List<ContactResponse>): SelectedContactsViewModel = feedFactory.createFeed(contacts.map { it.toContact() })
}
