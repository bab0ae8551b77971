/*
 * Runs the screen for one comment thread, with the parent comment and its replies in one list and
 * a reply box below that takes text, "@" mentions and attachments. onViewCreated sets up both
 * comment adapters and the uploads list, then observes the view model's LiveData so that loading,
 * edit, lock, freeze and count changes reach the views. Taps from the adapters and the input box
 * arrive through the listener overrides, which mostly forward to the view model. Picked media
 * comes back through the pickMedia launcher or onActivityResult and is added to the view model as
 * attachments. pickMedia is assigned in onViewCreated, so onGalleryClick must not run before it.
 */
package com.quaranix.messenger.android.feature.comments

import androidx.recyclerview.widget.ConcatAdapter as ParentChildAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseBindingFragment
import app.timeline.PermissionsCallback
import app.channel.ChannelUpdateListener
import uploads.UploadsAdapter as EmptySlotAdapter
import com.quaranix.messenger.android.databinding.FragmentSubCommentsBinding
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R
import commentlist.CommentAdapter
import commentlist.CommentAttachmentListener
import commentlist.CommentInteractionListener
import commentlist.CommentLikeListener
import app.news.CommentListItem
import commentlist.CommentReactionListener
import app.news.OpenImageHandler
import app.binding.delegates.fragmentViewBinding
import app.core.debounce
import app.core.dpToPx
import extensions.launchCamera
import extensions.requestMediaPermission
import extensions.toAttachmentList
import media.getRealPathUri as resolveUri
import media.getVideoPathFromUri as toContentUri
import androidx.activity.result.contract.ActivityResultContracts
import app.attachments.AttachmentOpener as AttachmentHandler
import repository.SocialReactionsRepository as CommentsReactionHandler
import app.cache2.MentionSuggestions as MentionHandler
import app.messaging.FileUploader as UploadManager
import java.io.File
import javax.inject.Inject
import androidx.lifecycle.distinctUntilChanged
import linkpreview.LinkPreviewAdapter as LinkPreviewHandler
import logging.Logger
import media.MediaRequests
import app.timeline.tracking.CommentCounts as Sender
import app.timeline.tracking.AttachmentUpload as Upload
import permissions.hasMediaPermission
import recycler.PagedListObserver as PagedListBinder
import ui.SpacingItemDecoration
import app.prefs.shared.SharedPrefsStorage
import app.actions.SubCommentViewModel
import app.setup.AttachmentSourceListener
import ui.ItemDividerDecoration
import app.attachments.UrlOpener

class SubCommentsFragment :
    BaseBindingFragment(R.layout.fragment_sub_comments, 4),
    OpenImageHandler,
    PermissionsCallback,
    UrlOpener,
    CommentReactionListener,
    CommentInteractionListener,
    CommentAttachmentListener,
    AttachmentSourceListener,
    ChannelUpdateListener,
    CommentLikeListener {

    /**
     * Clears editedComment first, so that Send posts a new reply instead of saving an edit, then
     * focuses and empties the box. The reply name goes out through isLoading, and its observer in
     * onViewCreated writes the mention.
     */
    override fun prepareReply(comment: CommentListItem?) {
        viewModel.editedComment.value = null
        binding.firstRow.getBinding().inputBox.requestFocus()
        binding.firstRow.getBinding().inputBox.setText("")
        val senderId = comment?.sender?.userId
        val displayName = comment?.sender?.displayName
        // Only replies to other users set the reply target
        if (!senderId.isNullOrEmpty() &&
            !displayName.isNullOrEmpty() &&
            senderId != viewModel.sharedPrefsStorage.getUserId() &&
            senderId != viewModel.replyTo.value?.senderId
        ) {
            // postValue delivers on the main thread later, so the "@name " text the isLoading
            // observer writes lands after the setText("") above and is not wiped by it.
            viewModel.isLoading.postValue(displayName)
        }
    }

    /**
     * Injected fields are lateinit, so reading one before injection throws
     * UninitializedPropertyAccessException. This one supplies the user id sent with likes in
     * onLikeClick.
     */
    @Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    @Inject
    lateinit var reactionHandler: CommentsReactionHandler

    @Inject
    lateinit var mentionHandler: MentionHandler

    @Inject
    lateinit var attachmentHandler: AttachmentHandler

    @Inject
    lateinit var uploadManager: UploadManager

    /**
     * Assigned in onViewCreated; onGalleryClick reads it, so calling that earlier throws.
     */
    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    @Inject
    lateinit var linkPreviewHandler: LinkPreviewHandler

    val binding: FragmentSubCommentsBinding by fragmentViewBinding(app.actions.SubCommentsBinder)

    /**
     * Both comment adapters get this fragment as their listener, so taps on the parent and on
     * replies arrive at the same overrides. The two differ only in the boolean argument.
     */
    private val parentAdapter: CommentAdapter by lazy {
        CommentAdapter(this, false)
    }
    private val childAdapter: CommentAdapter by lazy {
        CommentAdapter(this, true)
    }
    /**
     * One instance serves as the adapter of replyToRecycler and is also handed out through
     * attachmentsAdapter.
     */
    private val loadingAdapter: EmptySlotAdapter by lazy {
        EmptySlotAdapter(this)
    }
    /** The uploads list's adapter, as the uploads observer (app.actions.UploadObserver) takes it; its mention branch takes the next two. */
    val attachmentsAdapter = lazy { loadingAdapter }
    val featureManager get() = viewModel.featureManager
    /**
     * lazyOf wraps the injected handler at the moment of reading, so this getter also needs
     * injection to have run.
     */
    val mentionSuggestions get() = lazyOf(mentionHandler)
    /**
     * A getter, not a stored value, so every read builds a new LinearLayoutManager. A layout
     * manager already attached to one RecyclerView cannot be set on another, so each assignment
     * needs a fresh one.
     */
    private val listLayoutManager get() = run {
        LinearLayoutManager(requireContext()).apply {
            stackFromEnd = false
        }
    }
    private val pagedLayoutManager get() = run {
        LinearLayoutManager(requireContext())
            .apply {
                stackFromEnd = false
            }
    }
    /**
     * A single decoration instance, added once per onViewCreated to commentList.
     */
    private val itemDecoration by lazy {
        ItemDividerDecoration(requireContext())
    }

    /**
     * viewModels calls the factory producer only when no view model exists yet for this fragment,
     * so later reads return the same instance.
     */
    val viewModel: SubCommentViewModel by viewModels(
        factoryProducer = { defaultViewModelProviderFactory }
    )

    override fun onGalleryClick() {
        val context = requireContext()
        // With permission, the system photo picker opens for images and videos. Without it, this
        // call only requests the permission and does not open the picker.
        if (hasMediaPermission(context)) {
            pickMedia.launch(MediaRequests.imageAndVideo())
        } else {
            requestMediaPermission()
        }
    }

    override fun onFilePickerClick() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        // Keeps the existing flags and asks for read and write access to the picked content.
        intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        intent.type = "*/*"
        // Request code 1013 must match the 1013 branch in onActivityResult, which turns the picked
        // URIs into attachments.
        startActivityForResult(intent, 1013)
    }

    override fun onSenderClick(sender: Sender) {
        // Any exception from the navigator goes to the view model's error handler rather than
        // crashing the screen.
        try {
            navigator.openProfile(sender)
        } catch (ex: Exception) {
            viewModel.errorHandler.handle(ex)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each URI from a multi-pick goes separately to onContentUriSelected. A cancelled pick
        // delivers an empty list and adds nothing.
        pickMedia = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
            uris.forEach { onContentUriSelected(it) }
        }
        viewModel.threadId.observe(viewLifecycleOwner) {
            // Likes are loaded only for a non-empty thread id; null and "" are skipped.
            if (!it.isNullOrEmpty()) {
                viewModel.getLikes(it)
            }
        }

        with(binding) {
            parentAdapter.isExpanded = true
            childAdapter.isExpanded = true
            // The edit permission is read once here, so a later change in the feature manager does
            // not reach adapters that already exist.
            parentAdapter.hasPermission = viewModel.featureManager.hasEditPermission()
            childAdapter.hasPermission = viewModel.featureManager.hasEditPermission()
            // Edit and delete are offered on the reader's own comments only (the server refuses others').
            parentAdapter.currentUser = viewModel.sharedPrefsStorage.getUserId()
            // The child adapter copies the parent's value, so both lists compare comment senders
            // against the same user id.
            childAdapter.currentUser = parentAdapter.currentUser
            commentList.layoutManager = pagedLayoutManager
            commentList.addItemDecoration(itemDecoration)
            // ConcatAdapter (imported as ParentChildAdapter) shows all parent items first, then
            // the replies, in one RecyclerView.
            commentList.adapter = ParentChildAdapter(parentAdapter, childAdapter)
            // Constructed for its effect on commentList; the object is not kept.
            PagedListBinder(
                this@SubCommentsFragment,
                viewModel.replies as LiveData<PagedList<*>>,
                commentList
            )
            // The uploads list under the box gets its own fresh layout manager from the getter,
            // plus 4 dp of spacing converted to pixels.
            firstRow.getBinding().replyToRecycler.layoutManager = listLayoutManager
            firstRow.getBinding().replyToRecycler.adapter = loadingAdapter
            firstRow.getBinding().replyToRecycler.addItemDecoration(
                SpacingItemDecoration(0, dpToPx(4), true)
            )
            // Sends the input box's callbacks to this fragment's listener overrides.
            firstRow.setOnInputBoxListener(this@SubCommentsFragment)
            // The files picked for the reply are listed under the box as they upload.
            app.actions.UploadObserver(this@SubCommentsFragment, this).let { uploads -> viewModel.attachmentUploads.observe(viewLifecycleOwner) { uploads(it) } }
            // The box is shown (a locked or frozen thread says so on Send), with "@" suggestions of colleagues when mentions are on.
            app.actions.UploadObserver(this, this@SubCommentsFragment)(true)
            // The box is cleared only when addMessage invokes the callback it is given. A null
            // text is sent as "".
            firstRow.setSendButtonClickHandler {
                viewModel.addMessage(
                    firstRow.getBinding().inputBox.text?.toString().orEmpty()
                ) { firstRow.setMessage("") }
            }

            // A reply's Edit puts its text in the input, where Send saves the change.
            viewModel.editedComment.observe(viewLifecycleOwner) { it?.let { firstRow.setMessage(it.comment.message.orEmpty()) } }
            // Opened by a comment's Edit (the comments list's), the comment itself is edited so, once it is loaded.
            if (savedInstanceState == null && requireActivity().intent.getBooleanExtra("edit", false)) viewModel.parent.observe(viewLifecycleOwner,
                object : androidx.lifecycle.Observer<androidx.paging.PagedList<app.news.CommentListItem>> {
                    override fun onChanged(value: androidx.paging.PagedList<app.news.CommentListItem>) {
                        // Paged lists can hold null placeholders, which firstOrNull skips. The
                        // observer removes itself after the first real item, so editComment runs
                        // once. A list of only placeholders keeps it waiting.
                        value.firstOrNull { it != null }?.let { viewModel.editComment(it); viewModel.parent.removeObserver(this) }
                    }
                })
            // distinctUntilChanged submits only when the new list differs from the previous one.
            // The parent list below is submitted on every emission.
            viewModel.replies.distinctUntilChanged().observe(viewLifecycleOwner) {
                childAdapter.submitList(it)
            }
            viewModel.parent.observe(viewLifecycleOwner) { parentAdapter.submitList(it) }

            viewModel.commentCount.observe(viewLifecycleOwner) {
                postTitle.text = resources.getString(R.string.comments_count, it)
            }

            viewModel.replyCount.distinctUntilChanged().observe(viewLifecycleOwner) {
                replyCount.text = resources.getString(R.string.reply_count, it)
            }

            // Assigning again swaps in a new layout manager from the getter; RecyclerView detaches
            // the previous one, and the adapter stays the same instance.
            firstRow.getBinding().replyToRecycler.layoutManager = listLayoutManager
            firstRow.getBinding().replyToRecycler.adapter = loadingAdapter

            // Changes that come within 150 ms of each other are reduced to the last one. Anything
            // other than true, null included, hides the preview.
            viewModel.showPreview.debounce(150L).observe(viewLifecycleOwner) {
                linkPreviewContainer.isVisible = it == true
            }
            // Every emission, whatever its value, triggers a back press. That runs any registered
            // back callbacks first, otherwise the activity's default back handling.
            viewModel.lockedMessage.observe(viewLifecycleOwner) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            // Every emission shows the frozen toast, whatever its value. activity?.run skips it if
            // the fragment is detached.
            viewModel.isFrozen.observe(viewLifecycleOwner) {
                activity?.run {
                    Toast.makeText(
                        this,
                        R.string.frozen_reason,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }

            // true shows the locked toast, while false or null shows the unlocked one. LiveData
            // hands a value it already holds to a new observer, so one toast can appear as soon as
            // this observer is added.
            viewModel.isLocked.observe(viewLifecycleOwner) {
                when (it) {
                    true -> {
                        Toast.makeText(
                            root.context,
                            R.string.locked_reason,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }

                    else -> {
                        Toast.makeText(
                            root.context,
                            R.string.unlocked_reason,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
            }

            viewModel.isLoading.observe(viewLifecycleOwner) {
                // A null or empty value turns the loading state off in both adapters. Any other
                // string (the name of the sender replied to) turns it on and starts the reply with "@name ".
                if (it.isNullOrEmpty()) {
                    parentAdapter.hasLoadingState = false
                    childAdapter.hasLoadingState = false
                } else {
                    parentAdapter.hasLoadingState = true
                    childAdapter.hasLoadingState = true
                    // setSelection(length()) puts the cursor after the mention. For "Ann" the text
                    // is "@Ann " and the cursor goes to 5.
                    firstRow.getBinding().inputBox.run { setText("@$it "); setSelection(length()) }
                }
            }

            viewModel.isBusy.observe(viewLifecycleOwner) {
                loadingView.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        binding.firstRow.getBinding().inputBox.requestFocus()
    }

    override fun onContentUriSelected(uri: Uri) {
        // Handles a single URI, from the photo picker's results or from onUriPicked.
        viewModel.addAttachments(uri.toAttachmentList(), true)
    }

    override fun onDownloadClick(downloadUrl: String, fileName: String?) {
        navigator.downloadFile(downloadUrl, fileName)
    }

    override fun onCameraClick() {
        launchCamera()
        // Paired with onExternalActivityFinished at the start of onActivityResult.
        activityResultTracker.onExternalActivityStarted()
    }

    override fun onDeleteComment(commentId: String) {
        viewModel.deleteComment(commentId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs before the result code is checked, so cancelled results also close the pair opened
        // in onCameraClick.
        activityResultTracker.onExternalActivityFinished()
        // A result other than RESULT_OK, a cancel for example, goes to super and adds no
        // attachment.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            when (requestCode) {
                1011 -> {
                    val uri = data?.data
                    if (uri != null) {
                        val context = requireContext()
                        // The path resolved from the returned URI is parsed back into a Uri. A
                        // null path adds nothing, and a parse failure is logged and the attachment
                        // dropped.
                        val path = resolveUri(context, uri).path
                        if (path != null) {
                            try {
                                viewModel.addMediaAttachment(true, Uri.parse(path))
                            } catch (e: Exception) {
                                Logger.e("Uri could not be parsed")
                            }
                        }
                    }
                }

                1012 -> {
                    val path = data?.data?.path
                    if (path != null) {
                        try {
                            val uri = Uri.fromFile(File(path))
                            // The returned path becomes a file Uri and is converted by
                            // toContentUri before it is added. Any exception is logged and the
                            // attachment dropped.
                            viewModel.addMediaAttachment(true, toContentUri(requireContext(), uri))
                        } catch (e: Exception) {
                            Logger.e("Uri could not be parsed")
                        }
                    }
                }

                1013 -> {
                    if (data != null) {
                        // A null clipData counts as 0 items. For three picked files itemCount is 3
                        // and addAttachments runs three times, while a single pick falls through
                        // to data.
                        val itemCount = data.clipData?.itemCount ?: 0
                        if (itemCount > 0) {
                            val clipData = data.clipData
                            if (clipData != null) {
                                for (index in 0 until itemCount) {
                                    viewModel.addAttachments(
                                        clipData.getItemAt(index).uri.toAttachmentList(),
                                        true
                                    )
                                }
                            }
                        } else {
                            val uri = data.data
                            if (uri != null) {
                                viewModel.addAttachments(uri.toAttachmentList(), true)
                            }
                        }
                    }
                }

                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onLinkClick(url: String) {
        try {
            // A failure while opening the URL goes to the error handler instead of propagating.
            requireBaseActivity().openUrl(url)
        } catch (e: Exception) {
            viewModel.errorHandler.handle(e)
        }
    }

    /**
     * Taps on a comment's body do nothing on this screen.
     */
    override fun onCommentClick(comment: CommentListItem?) {}

    override fun onRemoveUpload(upload: Upload) {
        viewModel.removeUpload(upload)
    }

    override fun onEditComment(commentItem: CommentListItem) {
        viewModel.editComment(commentItem)
    }

    override fun onLikeClick(commentItem: CommentListItem, reaction: String?) {
        // The like flag is true unless the sender has liked the comment already (a reply without
        // like data is liked too).
        val likeCount = commentItem.comment.likeCount
        // Parent and reply likes both come here, since both adapters share this listener, and both
        // are sent with TargetTypeEnum.COMMENT.
        viewModel.likeComment(
            TargetTypeEnum.COMMENT,
            commentItem.comment.id,
            sharedPrefsStorage.getUserId(),
            likeCount == null || !likeCount.likedBySender,
            commentItem,
            reaction
        )
    }

    /** The reader's images and videos in the viewer are opened as downloads. */
    override fun openImage(url: String, fileName: String?) = onDownloadClick(url, fileName)

    /**
     * Passes the value straight to onSenderClick, so this opens a profile through the navigator.
     */
    override fun onPermissionsChanged(counts: Sender) = onSenderClick(counts)

    /**
     * Choosing a document opens the same multi-file picker as onFilePickerClick, with its result
     * in the 1013 branch.
     */
    override fun onDocumentClick() = onFilePickerClick()

    override fun onUriPicked(uri: Uri) = onContentUriSelected(uri)

    /** An upload the uploads list reports (its dismissal) leaves the reply. */
    override fun onUpdate(attachmentUpload: Upload) = onRemoveUpload(attachmentUpload)

    /**
     * The thread's view model over the activity's extras: the comment ("parentComment", "" when
     * missing) and the two flags ("showFreezeComments", false; "allowWritingComments", true), built
     * by the assisted factory (arity 1) from the app's graph.
     */
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = groupchannel.AssistedViewModelFactory(this, arguments, this)

    /** The reply thread's model factory (groupchannel.AssistedViewModelFactory), over the app's graph. */
    val subCommentsViewModelFactory: SubCommentsViewModelFactory
        get() = SubCommentsViewModelFactory((requireActivity().application as app.components.ComponentOwner).component as app.di2.AppComponent2)
}
