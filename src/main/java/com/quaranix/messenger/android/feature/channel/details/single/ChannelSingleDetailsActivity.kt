/*
 * Shows a single chat's details screen: the base class pages members into a vertical list, the
 * title follows the view model, and the toolbar and archive buttons pass their clicks to a shared
 * click listener. That listener gets kind 0 for the toolbar and kind 1 for archive. Once the view
 * model's state reports archived, the screen closes.
 */
package com.quaranix.messenger.android.feature.channel.details.single

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaranix.messenger.android.databinding.ActivityChannelDetailsBinding
import com.quaranix.messenger.android.feature.channel.details.ChannelDetailsViewModel
import com.quaranix.winside.engage.android.R
import javax.inject.Inject
import livedata.notifyChange
import app.attachments.ChannelMembersAdapter
import messages.MessageFactory
import pagedlist.PagedListActivity
import app.contacts.PagedListState
import app.binding.delegates.activityViewBinding

class ChannelSingleDetailsActivity :
    PagedListActivity<ChannelDetailsViewModel, ActivityChannelDetailsBinding, ChannelMembersAdapter>(
        R.layout.activity_channel_details
    ) {
    override val viewModel: ChannelDetailsViewModel by viewModels()
    private val binding by activityViewBinding(ActivityChannelDetailsBinding::bind)
    override val adapter by lazy { ChannelMembersAdapter(this) }

    @Inject
    lateinit var messageFactory: MessageFactory

    /**
     * Paged-list state is not drawn here; each change only signals pagedListChanged through
     * notifyChange, so whatever observes the view model can react.
     */
    override fun showPagedListState(pagedListState: PagedListState) {
        viewModel.pagedListChanged.notifyChange()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataBinding = binding
        // Setting the lifecycle owner lets layout expressions bound to LiveData refresh while this
        // activity is active.
        dataBinding.lifecycleOwner = this
        val layoutManager = LinearLayoutManager(this)
        dataBinding.channelMembers.also { recyclerView ->
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        }
        setSupportActionBar(dataBinding.toolbar)
        // The title follows the view model's LiveData and updates only while this activity is at
        // least started.
        viewModel.detailsTitle.observe(this) {
            dataBinding.title.text = it
        }
        dataBinding.toolbar.setNavigationOnClickListener {
            // A new listener is built on every click, and kind 0 tells it the toolbar's navigation
            // icon was pressed.
            app.channel.details.ChannelSingleDetailsClickListener(this, 0).onClick(it)
        }
        // Both labels are read from string resources once, in onCreate, unlike the title, which
        // keeps observing the view model.
        dataBinding.chatInfo.text = getString(R.string.messaging_channel_details)
        dataBinding.archive.text = getString(R.string.messaging_channel_archive)
        dataBinding.archive.setOnClickListener {
            app.channel.details.ChannelSingleDetailsClickListener(this, 1).onClick(it)
        }
        // An archived chat's details close.
        viewModel.state.observe(this) { if (it == channel.ChannelDetailsState.ARCHIVED) finish() }
    }

    /** The archive button's action (the click listener's kind 1): a single chat is archived, never left. */
    fun handleAction(isLeave: Boolean) = viewModel.archiveChannel()

    companion object {
        /** The screen's delegated properties, as the click listener reads them. */
        @JvmField
        val bindingProperties = arrayOf<kotlin.reflect.KProperty<*>>(ChannelSingleDetailsActivity::binding)
    }
}
