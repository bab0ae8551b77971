package createchannel.actions

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import channelcreate.ChannelCreateFragment
import channelcreate.SelectableContactsAdapter
import channelcreate.SelectedContactsAdapter
import channelcreate.SelectedContactsPagedListProvider
import channelcreate.SelectedContactsViewModel
import channels.ChannelsRepository
import com.quaranix.messenger.android.feature.createchannel.group.CreateGroupChannelActivity
import com.quaranix.messenger.android.feature.createchannel.single.CreateChannelContactsListViewModel
import com.quaranix.winside.engage.android.R
import contacts.BaseContactAdapter
import errors.ErrorHandler
import imagecache.ImageLoader

/** The parts of a new chat's contact picker, from the graph: the selection's model and the two lists' adapters. */
abstract class ContactPickerFragment : ChannelCreateFragment() {

    lateinit var imageLoader: ImageLoader
    lateinit var errorHandler: ErrorHandler
    lateinit var channelsRepository: ChannelsRepository
    lateinit var backgroundScheduler: io.reactivex.rxjava3.core.Scheduler

    /** The picked colleagues, kept in the fragment's store so a turn of the device keeps them. */
    private val selection by viewModels<SelectedContactsViewModel> { viewModelFactory { initializer {
        SelectedContactsViewModel(emptyList(), SelectedContactsPagedListProvider(errorHandler, mainScheduler, backgroundScheduler),
            channelsRepository)
    } } }
    private val contacts by lazy { SelectableContactsAdapter(selection.selectedContactsState, this, this, imageLoader) }
    private val selected by lazy { SelectedContactsAdapter(this, this, imageLoader) }

    override fun contactSelectionViewModel(): SelectedContactsViewModel = selection

    override fun contactsAdapter(): BaseContactAdapter = contacts

    override fun selectedAdapter(): SelectedContactsAdapter = selected

    override fun createLayoutManager() = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

    override fun handle(item: FileAttachment) = onContactClicked(item.contact)
}

/**
 * The new chat's contact picker for a chat with one colleague: a tapped colleague's chat is created on the
 * server (or the existing one comes back) and opened; the screen closes once the chat shows.
 */
class CreateChannelFragment : ContactPickerFragment() {

    override val allowMultiSelect = false

    val channelModel: CreateChannelContactsListViewModel by viewModels()

    /** One colleague makes the chat: the tap creates it, unless a creation already runs. */
    override fun onContactClicked(contact: CommunityFile) {
        if (channelModel.contacts.value !is CreatingSingleChannel) channelModel.createChannel(contact)
    }

    /** Nothing to confirm: a tapped colleague already made the chat. */
    override fun onCreateChannelClick() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar's "create group chat" leads to the group's member picker instead.
        binding.toolbarWithSearch.binding.searchToolbar.menu
            .add(Menu.NONE, R.id.createGroupChannel, Menu.NONE, searchViewModel.createGroupChannelText)
            .setOnMenuItemClickListener { startActivity(Intent(requireContext(), CreateGroupChannelActivity::class.java)); true }
        channelModel.contacts.observe(viewLifecycleOwner) { state ->
            if (state is ChannelCreated) {
                navigator().openChannel(false, state.channel.id)
                requireActivity().finish()
            }
        }
    }
}
