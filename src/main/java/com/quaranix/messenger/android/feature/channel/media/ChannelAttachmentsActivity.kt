/*
 * Shows a chat's attachments in a four-column grid. The view model supplies the toolbar title and
 * the attachment list as LiveData, and each new list is handed to the adapter. The activity passes
 * itself to the adapter as its ImageListListener, and onImagesUpdated opens the image viewer at
 * the given index with the given images.
 */
package com.quaranix.messenger.android.feature.channel.media

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import channel.media.AttachmentSpanSizeLookup
import channel.media.AttachmentsAdapter
import app.base.BaseActivity
import com.quaranix.messenger.android.databinding.ActivityChannelAttachmentsBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import com.quaranix.winside.engage.android.R
import app.core.BaseUrlResolver
import app.image.listeners.ImageListListener
import imagecache.ImageLoader
import javax.inject.Inject
import app.binding.delegates.activityViewBinding

class ChannelAttachmentsActivity :
    BaseActivity(R.layout.activity_channel_attachments),
    ImageListListener {
    private val viewModel: ChannelAttachmentsViewModel by viewModels()
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var viewModelFactory: BaseUrlResolver
    private val binding by activityViewBinding(ActivityChannelAttachmentsBinding::bind)
    private val toolBarBinding by activityViewBinding(ViewDetailScreenToolbarBinding::bind)

    val adapter by lazy {
        AttachmentsAdapter(imageLoader, this)
    }

    /**
     * The grid is built lazily, after the activity exists as a Context. 4 is the column count, and
     * the span size lookup set in onCreate decides how many of those columns each item takes.
     */
    private val layoutManager by lazy {
        GridLayoutManager(this, 4)
    }

    override fun onImagesUpdated(index: Int, images: List<Any>) {
        navigator.openImageViewer(index, images)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding the view model into the layout and setting the lifecycle owner lets layout
        // expressions read the view model's LiveData and refresh with it.
        with(binding) {
            this.viewModel = this@ChannelAttachmentsActivity.viewModel
            lifecycleOwner = this@ChannelAttachmentsActivity
        }

        layoutManager.spanSizeLookup = AttachmentSpanSizeLookup(this)
        binding.attachments.also { recyclerView ->
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            recyclerView.setEmptyView(binding.noAttachmentsView)
        }

        // Inside this block, the labelled receivers make the activity, not the toolbar binding,
        // the source of the view model and the lifecycle owner.
        with(toolBarBinding) {
            this@ChannelAttachmentsActivity.viewModel.mediaTitle.observe(this@ChannelAttachmentsActivity) {
                categoryTitle.text = it
            }

            // The back icon defers to normal back handling, so it acts like the system back
            // button.
            backIcon.setOnClickListener {
                onBackPressed()
            }
        }

        // Each list the attachments LiveData emits replaces the adapter's content.
        viewModel.attachments.observe(this) {
            adapter.submitList(it)
        }
    }
}
