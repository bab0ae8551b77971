/*
 * Shows a group channel's details: an editable name, the member list with a count, leave and
 * delete buttons, and a menu for adding members. The stored channel comes from
 * ChannelDetailsViewModel.channelLiveData, and setupObservers keeps it in `channel`, copies its
 * name into the group ViewModel and rebuilds the menu. Saving goes through saveGroupName, which
 * checks the length, passes the name to ChannelGroupDetailsViewModel and closes the screen. Adding
 * members opens ManageGroupChannelContactsActivity with the channel id, its name and the other
 * members' contacts.
 */
package com.quaranix.messenger.android.feature.channel.details.group

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.LinearLayoutManager
import app.attachments.ChannelMembersAdapter
import groupchannel.BaseActivity
import databinding.ActivityChannelGroupDetailsBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import com.quaranix.messenger.android.feature.channel.details.ChannelDetailsViewModel
import com.quaranix.messenger.android.feature.channel.details.ChannelGroupDetailsViewModel
import com.quaranix.winside.engage.android.R
import app.contacts.PagedListState
import app.di2.ChannelFactory
import javax.inject.Inject
import entity.Channel
import channels.ChannelMembers as PageList
import ui.hideKeyboard
import app.validation.InputLengthChecker
import app.binding.delegates.viewBinding

class ChannelGroupDetailsActivity : BaseActivity(R.layout.activity_channel_group_details) {

    val binding by viewBinding(groupchannel.ChannelGroupDetailsBindFunction)
    val toolbarBinding: ViewDetailScreenToolbarBinding by viewBinding(groupchannel.ToolbarBindFunction)

    @Inject
    lateinit var channelFactory: ChannelFactory
    override val membersAdapter: ChannelMembersAdapter by lazy { ChannelMembersAdapter(this) }
    /**
     * viewModels() keys instances by class, so these are two separate ViewModels, each with its
     * own channel subscription and disposables.
     */
    override val viewModel: ChannelDetailsViewModel by viewModels()
    private val groupViewModel: ChannelGroupDetailsViewModel by viewModels()

    /**
     * Holds the empty channel until channelLiveData emits, and the menu and add-member action
     * check against it.
     */
    private var channel = Channel.empty()

    @Inject
    internal lateinit var groupNameValidator: InputLengthChecker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        binding.membersList.layoutManager = LinearLayoutManager(this)
        binding.membersList.adapter = membersAdapter
        setSupportActionBar(toolbarBinding.toolbar)
        supportActionBar?.setHomeAsUpIndicator(null)
        // The title shows in the toolbar's own title view (groupchannel.ChannelGroupDetailsCallback 0).
        supportActionBar?.setDisplayShowTitleEnabled(false)
        viewModel.detailsTitle.observe(this) {
            groupchannel.ChannelGroupDetailsCallback(this, 0)(it)
        }
        toolbarBinding.saveButton.setOnClickListener {
            saveGroupName()
        }
        toolbarBinding.backButton.setOnClickListener { onBackPressed() }
        val nameInput = binding.nameInput
        // This filter stops typing past 255 characters, while groupNameValidator separately
        // decides whether an error is shown.
        nameInput.filters = arrayOf(InputFilter.LengthFilter(255))
        nameInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
            saveGroupName()
            true
        }
        // On every edit the length error is set or cleared, and the save button shows only for
        // non-blank text, so "  " hides it.
        nameInput.addTextChangedListener {
            if (groupNameValidator.isValidLength(it).not()) {
                binding.nameLayout.error = viewModel.maxLengthError.value
            } else {
                binding.nameLayout.error = null
            }
            nameInput.let { editText ->
                toolbarBinding.saveButton.isVisible = editText.text.isNullOrBlank().not()
            }
        }
        binding.leaveButton.setOnClickListener {
            showLeaveChannelDialog()
        }
        binding.deleteButton.setOnClickListener {
            showDeleteChannelDialog()
        }
    }

    override fun setupObservers() {
        super.setupObservers()
        viewModel.channelLiveData.observe(this) {
            channel = it
            // Keeps the rename ViewModel's groupName in step with the latest stored name.
            groupViewModel.groupName = it.name
            // Makes onPrepareOptionsMenu run again, so the menu reflects the membership of the
            // channel just received.
            invalidateOptionsMenu()
        }
    }

    /**
     * Paged-list state changes are ignored on this screen.
     */
    override fun showPagedList(pagdListState: PagedListState) = Unit

    override fun showChannelDetails(members: PageList) {
        super.showChannelDetails(members)
        // The count argument is the number of items loaded into this member list, so three members
        // format with 3.
        viewModel.stringLiveData(
            R.string.messaging_channel_members_count,
            members.items.size
        ).observe(this) {
            binding.membersCount.text = it
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.group_details_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val channel = channel
        val userId = sharedPrefsStorage.userId
        // Returning false hides the menu, so add-member is offered only when a user id is stored
        // and the channel's memberIds contains it; null memberIds also hides it.
        return userId.isNotBlank() && channel.memberIds?.contains(userId) == true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.groupDetailsMenuAddMember) {
            showManageContactsActivity()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    private fun showManageContactsActivity() {
        val navigator = navigator
        val channel = channel
        // Everyone in the group except the current user.
        val contacts = membersAdapter.currentList?.filter {
            it.contact.id != sharedPrefsStorage.userId
        }?.map { it.contact } ?: emptyList()
        // The screen does not open while the channel is still the empty placeholder.
        if (channel != Channel.empty()) {
            val intent = Intent(navigator.activity, ManageGroupChannelContactsActivity::class.java)
            intent.putExtra("channelId", channel.id)
            intent.putExtra("groupName", channel.name)
            intent.putParcelableArrayListExtra("contacts", ArrayList(contacts))
            navigator.startActivity(intent)
        }
    }

    /**
     * Returns without action if the layout has no edit text, and stays open showing the error when
     * the length check fails.
     */
    fun saveGroupName() {
        val nameEditText = binding.nameLayout.editText ?: return
        val text = nameEditText.text ?: return
        if (groupNameValidator.isValidLength(text).not()) {
            val maxLengthError = viewModel.maxLengthError
            maxLengthError.observe(this) {
                binding.nameLayout.error = it
            }
            return
        } else {
            // The screen finishes without waiting for this request, and blank names are dropped by
            // the ViewModel even though the screen still closes.
            groupViewModel.updateGroupName(text.toString())
        }
        finish()
    }

    override fun onPause() {
        super.onPause()

        // The keyboard is hidden only when the activity is closing, not on every pause.
        if (isFinishing) binding.nameInput.hideKeyboard()
    }
}
