package groupchannel

import android.os.Bundle
import androidx.annotation.LayoutRes
import app.attachments.ChannelMembersAdapter
import app.contacts.PagedListState
import app.prefs.shared.SharedPrefsStorage
import channel.ChannelDetailsState
import channels.ChannelMembers
import com.quaranix.messenger.android.feature.channel.details.ChannelDetailsViewModel
import com.quaranix.winside.engage.android.R
import text.StringResource
import util.showConfirmationDialog

/**
 * Base of the group channel's details screen: the channel's members as the server lists them
 * ([showChannelDetails], with their list state), the leave and delete confirmations.
 */
abstract class BaseActivity(@LayoutRes layoutId: Int) : app.base.BaseActivity(layoutId) {
    abstract val membersAdapter: ChannelMembersAdapter
    abstract val viewModel: ChannelDetailsViewModel

    val sharedPrefsStorage: SharedPrefsStorage get() = appPreferences

    /** The signed-in user's id, as the screens read it off the stored session. */
    val SharedPrefsStorage.userId: String get() = getUserId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupObservers()
    }

    open fun setupObservers() {
        viewModel.channelDetails.observe(this) { members ->
            showChannelDetails(members)
            showPagedList(if (members.items.isEmpty()) PagedListState.EMPTY else PagedListState.FILLED)
        }
        viewModel.state.observe(this) { if (it == ChannelDetailsState.LEFT) finish() }
    }

    abstract fun showPagedList(pagdListState: PagedListState)

    open fun showChannelDetails(members: ChannelMembers) = Unit

    /** Asks before leaving; on yes the user leaves the group on the server, and the screen closes once that is done. */
    fun showLeaveChannelDialog() = confirmThenLeave(R.string.shared_leave, R.string.messaging_channel_leave_confirmation, false)

    fun showDeleteChannelDialog() = confirmThenLeave(R.string.shared_delete, R.string.messaging_channel_delete_confirmation, true)

    private fun confirmThenLeave(title: Int, message: Int, delete: Boolean) = showConfirmationDialog(
        StringResource(arrayOf(), title), StringResource(arrayOf(), message), StringResource(arrayOf(), title),
        StringResource(arrayOf(), R.string.shared_cancel), dialogs.DialogManager(this),
    ).observe(this) { confirmed -> if (confirmed == true) viewModel.leaveChannel(delete) }
}
