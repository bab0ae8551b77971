/*
 * Lets the user name a new group before it is created. The chosen members appear in a grid, the
 * name field is prefilled and focused, and the create button runs a validation task that can lead
 * to createGroupChannel. The model's error stream re-enables the button and forwards
 * CreateChannelState values to an observer. Back, from the toolbar or the system, returns the
 * typed name to the caller and closes the screen.
 */
package com.quaranix.messenger.android.feature.createchannel.groupname

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseActivity
import com.quaranix.messenger.android.databinding.ActivityGroupNameBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.AndroidEntryPoint
import app.createchannel.groupname.GroupNameEditorListener
import groupname.None
import imagecache.ImageLoader
import javax.inject.Inject
import channelcreate.SelectedContactsAdapter
import app.binding.delegates.activityViewBinding
import app.setup.showKeyboard as focusAndShowKeyboard
import groupchannel.GroupNameTextWatcher
import app.createchannel.groupname.ActivityGroupNameBinder
import app.createchannel.groupname.CreateChannelState
import app.createchannel.groupname.GroupNameObserver
import app.createchannel.groupname.GroupNameProvider
import app.createchannel.groupname.GroupNameValidationTask
import app.createchannel.groupname.ToolbarBinder

@AndroidEntryPoint
class GroupNameActivity : BaseActivity(R.layout.activity_group_name, 10) {

    private val viewModel: CreateGroupChannelViewModel by viewModels()

    /**
     * Made on first use, when onCreate binds the grid.
     */
    val contactsAdapter by lazy {
        GroupNameProvider(this, 0)() as SelectedContactsAdapter
    }

    private val layoutManager by lazy {
        // Five members per row.
        GridLayoutManager(this, 5)
    }

    @Inject
    internal lateinit var imageLoader: ImageLoader

    internal val binding: ActivityGroupNameBinding by activityViewBinding(ActivityGroupNameBinder)
    internal val bindingToolbar: ViewDetailScreenToolbarBinding by activityViewBinding(ToolbarBinder)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(bindingToolbar.toolbar)
        // The toolbar shows its title in its own text view
        supportActionBar?.title = null

        with(bindingToolbar.title) {
            text = getString(R.string.messaging_create_group_channel)
        }

        with(binding.membersView) {
            layoutManager = this@GroupNameActivity.layoutManager
            adapter = contactsAdapter
        }

        with(binding.createChannel) {
            // Starts off; the error observer below turns it on again for any value other than
            // None.
            isEnabled = false
            setOnClickListener { GroupNameValidationTask(this@GroupNameActivity, binding).validate() }
        }

        with(bindingToolbar.backButton) {
            setOnClickListener { returnGroupName() }
        }

        with(binding.groupNameEditText) {
            // Caps the name at 255 characters, whether typed, pasted or appended.
            filters = arrayOf(InputFilter.LengthFilter(255))
            setSelection(text.toString().length)
            setOnEditorActionListener(GroupNameEditorListener(this@GroupNameActivity, binding))
            addTextChangedListener(GroupNameTextWatcher(binding, this@GroupNameActivity))
            // The name typed before, handed over by the picker; appended, so the cursor stays after it.
            append(GroupNameProvider(this@GroupNameActivity, 1)() as String)
            focusAndShowKeyboard()
        }

        with(viewModel) {
            // Only CreateChannelState values go to the observer; other errors just re-enable the
            // button.
            errorLiveData.observe(this@GroupNameActivity) { error ->
                if (error != None) binding.createChannel.isEnabled = true
                if (error is CreateChannelState) GroupNameObserver(this@GroupNameActivity, 0).onChanged(error)
            }
            // Feeds the members' paged list to an observer as it loads or changes.
            contactsPagedList.observe(this@GroupNameActivity, GroupNameObserver(this@GroupNameActivity, 1))
        }
    }

    /**
     * System back also returns the name instead of just closing, so the caller keeps what was
     * typed.
     */
    override fun onBackPressed() {
        returnGroupName()
    }

    private fun returnGroupName() {
        val intent = Intent().apply {
            putExtra("groupName", binding.groupNameEditText.text.toString())
        }
        // RESULT_OK is set even when the name is empty; the caller reads it from the "groupName"
        // extra.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun createGroupChannel() {
        // The members are those the model read from its saved state, not anything chosen on this
        // screen.
        viewModel.createGroupChannel(binding.groupNameEditText.text.toString(), viewModel.members)
    }


    /** The group name check of the keyboard's Done action: a name up to 255 characters. */
    val groupNameGroupNameValidator = app.validation.InputLengthChecker()

    /** The spinner shown while the group is made. */
    fun loadingView() = binding.loadingView

    /** Opens the chat of the group made here. */
    fun channelNavigator() = navigator
}
