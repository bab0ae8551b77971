/*
 * Holds the members passed in saved state, exposes them as a paged list for display, and creates a
 * group channel from a name and members. Creation runs as an Rx Single that holds a messages
 * syncer while it runs; success goes to two CreateChannelHandler calls on the main thread, and
 * failure goes to errorLiveData. Clearing the model cancels its coroutine job and disposes pending
 * work.
 */
package com.quaranix.messenger.android.feature.createchannel.groupname

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import channels.ChannelsRepository
import app.core.AnalyticsTracker as MixpanelManager
import app.contacts.ObservableContactList
import disposables.DisposableBag
import errors.ErrorHandler
import groupname.None
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import sync.MessagesSyncerFactory
import app.timeline.tracking.CommunityFile
import io.reactivex.Single
import app.timeline.tracking.FileAttachment
import app.contacts.ItemModel
import rxextensions.plusAssign
import channelcreate.SelectedContactsPagedListProvider as SelectedContactsLivePagedListFactory
import app.prefs.shared.SharedPrefsStorage
import app.createchannel.groupname.CreateChannelHandler

class CreateGroupChannelViewModel @Inject constructor(
        val errorHandler: ErrorHandler,
        private val channelsRepository: ChannelsRepository,
        val messagesSyncerFactory: MessagesSyncerFactory,
        private val syncerDispatcher: CoroutineContext,
        contactsLivePagedListFactory: SelectedContactsLivePagedListFactory,
        val sharedPrefsStorage: SharedPrefsStorage,
        val mixpanelManager: MixpanelManager,
        savedStateHandle: SavedStateHandle
) : ViewModel(), CoroutineScope {

    private val disposables = DisposableBag()
    /**
     * Empty when the saved state has no "contacts" entry.
     */
    val members: List<CommunityFile> = savedStateHandle.get<List<CommunityFile>>("contacts").orEmpty()
    val job = SupervisorJob()
    /**
     * Starts at None, which the screen treats as no error.
     */
    val errorLiveData = MutableLiveData<Any?>().apply { value = None }
    val contactsPagedList = contactsLivePagedListFactory.createPagedList(
            ObservableContactList(members.map { FileAttachment(it) }.toMutableList<ItemModel>())
    )

    /**
     * Each call adds its own subscription, so repeated calls start separate requests side by side.
     */
    fun createGroupChannel(groupName: String, members: List<CommunityFile>) {
        // The syncer is held only while the channel is being created
        disposables += Single.using(
                { messagesSyncerFactory.create() },
                { channelsRepository.createGroupChannel(groupName, members) },
                { it.stop() }
        ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                { CreateChannelHandler(this, 3)(it); CreateChannelHandler(this, 1)(it) },
                { errorLiveData.postValue(errorHandler.handle(it)) }
        )
    }

    /**
     * The supervisor job keeps a failing child coroutine from cancelling the others.
     */
    override val coroutineContext: CoroutineContext
        get() = syncerDispatcher + job

    override fun onCleared() {
        job.cancel()
        // Disposing here drops a creation still in flight, so its result never reaches the
        // handlers or errorLiveData.
        disposables.clear()
    }
}
