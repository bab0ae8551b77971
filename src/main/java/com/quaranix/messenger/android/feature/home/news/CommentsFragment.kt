/*
 * A comments screen for one item: a paged list of comments, an input box for writing comments with
 * attachments, and a social bar with like, share and comment counts. The shown item lives in
 * commentable, whose setter hands each new value to the view model; bindTimelineItem, uploadScope
 * and openComments all change the item through it. onViewCreated wires the two lists and ties each
 * LiveData of the view model to a view. Pickers opened from the input box come back through the
 * photo-picker callback or onActivityResult, and both add the chosen files to the view model.
 * Like, edit and delete taps from the adapters go either to the view model or to the navigator.
 */
package com.quaranix.messenger.android.feature.home.news

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import app.setup.AttachmentSourceListener as OnInputBoxListener
import app.base.BaseBindingFragment as BaseFragment
import bindings.FragmentCommentsBinding
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R
import comments.CommentEditListener
import comments.CommentLikeListener
import app.news.CommentListItem
import comments.CommentRemoveListener
import app.timeline.PermissionsCallback as CommentSenderListener
import comments.Commentable
import comments.CommentsActionListener
import comments.CommentsAdapter
import comments.MediaListener
import base.FeatureManager
import navigation.openLink
import downloads.DownloadListener
import app.timeline.tracking.AttachmentUpload
import app.timeline.tracking.CommentCounts as Sender
import app.core.debounce
import app.core.dpToPx
import extensions.requestDocument
import extensions.requestPermission
import extensions.toUploadSource
import java.io.File
import app.attachments.UrlOpener
import logging.Logger
import media.getRealPathUri
import media.getVideoPathFromUri
import permissions.hasMediaPermission
import recycler.PagedListObserver
import ui.SpacingItemDecoration
import app.attachments.AttachmentOpener as AttachmentHandler
import app.messaging.AttachmentRepository as DownloadManager
import app.messaging.FileUploader as FileUpload
import app.prefs.shared.SharedPrefsStorage
import app.channel.ChannelUpdateListener as UploadItemListener
import uploads.UploadsAdapter
import util.emptyCommentable
import app.binding.delegates.viewBinding

/**
 * The fragment is the listener for its own adapters and input box, so each callback below is
 * reached from a row or from the input box.
 */
class CommentsFragment : BaseFragment(R.layout.fragment_comments, 14),
  OnInputBoxListener, UploadItemListener, UrlOpener, CommentsActionListener,
  CommentSenderListener, CommentEditListener, DownloadListener, CommentLikeListener, CommentRemoveListener, comments.CommentsHost {

  /**
   * Registered in onViewCreated, so onGalleryClick must not run before the view exists.
   */
  private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

  lateinit var uploadTracker: FileUpload

  lateinit var attachmentHandler: AttachmentHandler

  lateinit var downloadManager: DownloadManager

  /**
   * Read by likeComment for the reader's id; reading it before assignment throws
   * UninitializedPropertyAccessException.
   */
  lateinit var sharedPrefsStorage: SharedPrefsStorage

  lateinit var featureManager: FeatureManager

  var firstPageLoaded = false

  /**
   * Each read builds a new horizontal manager and needs an attached context; it is read once, when
   * the uploads list is set up.
   */
  private val attachmentsLayoutManager get() = run {
    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
  }

  private val uploadsAdapter by lazy { UploadsAdapter(this) }

  private lateinit var commentsLayoutManager: LinearLayoutManager

  private val commentsAdapter by lazy { CommentsAdapter(this) }

  val viewModel: CommentsViewModel by viewModels()

  private val mediaListener by lazy { MediaListener(this) }

  /**
   * Called by handleCommentResponse with the new count; by default it does nothing.
   */
  var onCommentCountChanged: (Int) -> Unit = {}

  var commentable: app.news.CommentItemState = emptyCommentable()
    set(value) {
      // The view model is told only when the new item differs by equals, so assigning the same
      // item again does not reload its comments.
      if (field != value) {
        field = value
        viewModel.setCommentable(value)
      }
    }

  /**
   * Bound to the fragment's view, so it is usable only between onViewCreated and the view's
   * destruction.
   */
  val binding: FragmentCommentsBinding by viewBinding(FragmentCommentsBinding::bind)

  /**
   * A null item sends null ids and sender; the like state comes from the view model's current
   * values, which may also be null.
   */
  override fun onCommentChanged(commentItem: CommentListItem?) {
    getNavigator().onCommentChanged(commentItem?.comment?.id, viewModel.commentLiked.value, viewModel.likeEnabled.value, commentItem?.sender, commentItem?.sender?.id)
  }

  /**
   * A failure in the navigator is reported through the view model's error handler instead of being
   * thrown back to the caller.
   */
  override fun onPermissionsChanged(sender: Sender) {
    try {
      getNavigator().onPermissionsChanged(sender)
    } catch (e: Exception) {
      viewModel.errorHandler.report(e)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Created before any observer is set, because the scrollToComment observer scrolls through
    // this manager.
    commentsLayoutManager = LinearLayoutManager(requireContext())
    // The picker returns null when the user cancels, and nothing is added then.
    pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
      if (uri != null) {
        onUriPicked(uri)
      }
    }
    val commentsBinding = binding
    // The pending uploads show as a horizontal row inside the input box, with 4dp spacing between
    // items.
    binding.inputBox.binding.attachmentsList.apply {
      layoutManager = attachmentsLayoutManager
      adapter = uploadsAdapter
      addItemDecoration(SpacingItemDecoration(0, dpToPx(4), true))
    }
    val commentsList = commentsBinding.commentsList
    commentsList.layoutManager = commentsLayoutManager
    commentsList.adapter = commentsAdapter
    PagedListObserver(this, viewModel.pagedItems as LiveData<PagedList<*>>, commentsList)
    // The adapter gets the current user before any page arrives.
    commentsAdapter.currentUser = viewModel.userRepository.getCurrentUser()
    commentsAdapter.isPreview = false

    viewModel.uploadState.observe(viewLifecycleOwner) { uploads ->
      commentsBinding.inputBox.setUploads(uploads)
    }

    val inputBox = commentsBinding.inputBox
    inputBox.setOnInputBoxListener(this)
    inputBox.setSendButtonClickHandler {
      // The message is read before clearInput empties the box and drops the uploads; in the other
      // order an empty comment would be sent.
      viewModel.sendComment(commentsBinding.inputBox.getMessage())
      clearInput()
    }
    commentsBinding.writeCommentButton.setOnClickListener {
      commentsBinding.inputBox.requestFocus()
    }

    val socialComponents = commentsBinding.socialComponents
    // All three social buttons are forced visible whatever their layout default is.
    socialComponents.binding.likeButton.visibility = View.VISIBLE
    socialComponents.binding.shareButton.visibility = View.VISIBLE
    socialComponents.binding.commentButton.visibility = View.VISIBLE

    // The input follows the loading state only after it has been debounced by 150 ms.
    viewModel.isLoading.debounce(150L).observe(viewLifecycleOwner) { loading ->
      commentsBinding.inputBox.isEnabled = !loading
    }
    // An empty or null page hides the list; distinctUntilChanged skips a value equal to the last
    // one.
    viewModel.pagedItems.distinctUntilChanged().observe(viewLifecycleOwner) { items ->
      commentsBinding.commentsList.visibility = if (items.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    viewModel.commentCount.observe(viewLifecycleOwner, observers.ObserverAdapter(0, app.news.CommentsSocketHandler(this, 6)))
    // The shown item's socket events (its likes) go to the store.
    viewModel.showEmptyState.observe(viewLifecycleOwner, observers.ObserverAdapter(0, app.news.CommentsSocketHandler(this, 1)))
    // The input box is removed from the layout, not just disabled, while the reader may not
    // comment.
    viewModel.canComment.observe(viewLifecycleOwner) { canComment ->
      commentsBinding.inputBox.visibility = if (canComment) View.VISIBLE else View.GONE
    }
    viewModel.likeCount.observe(viewLifecycleOwner) { count ->
      commentsBinding.socialComponents.setLikeCount(count)
    }
    viewModel.shareCount.observe(viewLifecycleOwner) { count ->
      commentsBinding.socialComponents.setShareCount(count)
    }
    viewModel.isSending.observe(viewLifecycleOwner) { sending ->
      commentsBinding.inputBox.setSending(sending)
    }
    viewModel.scrollToComment.observe(viewLifecycleOwner) { position ->
      commentsLayoutManager.scrollToPosition(position)
    }
    viewModel.likeEnabled.observe(viewLifecycleOwner) { enabled ->
      commentsBinding.socialComponents.setLikeEnabled(enabled)
    }
    viewModel.commentLiked.observe(viewLifecycleOwner) { liked ->
      commentsBinding.socialComponents.setLiked(liked)
    }
    // Every row is rebound, because the refresh event carries no positions.
    viewModel.refreshEvent.observe(viewLifecycleOwner) {
      commentsAdapter.notifyDataSetChanged()
    }
    // A comment the server refused on a frozen item (isError) shows the model's lockedMessage as a toast.
    viewModel.isError.observe(viewLifecycleOwner) { if (it) { viewModel.lockedMessage.removeObservers(viewLifecycleOwner); viewModel.lockedMessage.observe(viewLifecycleOwner, observers.ObserverAdapter(0, app.news.CommentsSocketHandler(this, 3))) } }
    // Whether the item may be liked (its permission and the like setting): the likes row shows only then.
    viewModel.isRefreshing.observe(viewLifecycleOwner, observers.ObserverAdapter(0, app.news.CommentsUiUpdater(commentsBinding, 3)))
  }

  /**
   * Despite its name, it opens the system content chooser for files of any type with several
   * selectable; the result returns under request code 1013.
   */
  override fun onCameraClick() {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    intent.type = "*/*"
    startActivityForResult(intent, 1013)
  }

  override fun onUriPicked(uri: Uri) {
    viewModel.addAttachment(uri.toUploadSource(), true)
  }

  /**
   * The picker opens only if media permission is already held; otherwise only requestPermission is
   * called.
   */
  override fun onGalleryClick() {
    val context = requireContext()
    if (hasMediaPermission(context)) {
      pickMedia.launch(PickVisualMediaRequest())
    } else {
      requestPermission()
    }
  }

  override fun downloadFile(downloadUrl: String, mimeType: String?) {
    getNavigator().download(downloadUrl, mimeType)
  }

  override fun onDocumentClick() {
    // The attachment sources are closed after the document request starts; onActivityResult resets
    // them when it returns.
    requestDocument()
    getAttachmentController().close()
  }

  override fun deleteComment(commentId: String) {
    viewModel.deleteComment(commentId)
  }

  /**
   * Clears both the typed text and the pending uploads held by the view model.
   */
  fun clearInput() {
    binding.inputBox.setMessage("")
    viewModel.clearUploads()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Reset runs for every result, including cancelled ones and unknown request codes.
    getAttachmentController().reset()
    // Cancelled or failed results go to the base class and add nothing.
    if (resultCode != Activity.RESULT_OK) {
      super.onActivityResult(requestCode, resultCode, data)
      return
    }

    when (requestCode) {
      // The picked Uri is turned into a file path, which is parsed back into a Uri; if parsing
      // fails, a warning is logged and the file is dropped.
      1011 -> {
        val uri = data?.data
        if (uri != null) {
          val path = getRealPathUri(requireContext(), uri).path
          if (path != null) {
            try {
              viewModel.addUpload(true, Uri.parse(path))
            } catch (e: Exception) {
              Logger.warn("Uri could not be parsed")
            }
          }
        }
      }
      // The path of the returned Uri is wrapped as a file Uri and then resolved through
      // getVideoPathFromUri before it is added.
      1012 -> {
        val path = data?.data?.path
        if (path != null) {
          try {
            val uri = Uri.fromFile(File(path))
            viewModel.addUpload(true, getVideoPathFromUri(requireContext(), uri))
          } catch (e: Exception) {
            Logger.warn("Uri could not be parsed")
          }
        }
      }
      // Matches onCameraClick. Several picked files arrive in clipData: with 3 files, itemCount is
      // 3 and addAttachment runs three times. A single file can arrive in data with no clipData,
      // which makes itemCount 0 and takes the else branch.
      1013 -> {
        if (data != null) {
          val itemCount = data.clipData?.itemCount ?: 0
          if (itemCount > 0) {
            // Several items were picked at once
            val clipData = data.clipData
            if (clipData != null) {
              for (index in 0 until itemCount) {
                viewModel.addAttachment(clipData.getItemAt(index).uri.toUploadSource(), true)
              }
            }
          } else {
            val uri = data.data
            if (uri != null) {
              viewModel.addAttachment(uri.toUploadSource(), true)
            }
          }
        }
      }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun openUrl(url: String) {
    try {
      // Failures to open the link are reported instead of being thrown.
      openLink(requireBaseActivity(), url)
    } catch (e: Exception) {
      viewModel.errorHandler.report(e)
    }
  }

  override fun editComment(commentItem: CommentListItem?) {
    // The navigator gets the comment id together with the current like state and like permission.
    getNavigator().edit(commentItem?.comment?.id, viewModel.commentLiked.value, viewModel.likeEnabled.value)
  }

  override fun onUpdate(upload: AttachmentUpload) {
    viewModel.updateUpload(upload)
  }

  override fun removeComment(commentItem: CommentListItem) {
    viewModel.removeComment(commentItem)
  }

  override fun likeComment(commentItem: CommentListItem, commentId: String?) {
    // Toggles the like: it sends the negation of likedBySender. A comment that has no likeCount,
    // or a null likedBySender, counts as not liked, so true is sent and the tap likes it.
    viewModel.likeComment(TargetTypeEnum.COMMENT, commentItem.comment.id, sharedPrefsStorage.getUserId(), commentItem, !(commentItem.comment.likeCount?.likedBySender ?: false), commentId)
  }

  /** What the hosting screen does when the comments ask to be closed. */
  var onCloseRequested: () -> Unit = {}

  /** What the hosting screen does when the comments changed, so its counts stay current. */
  var onCommentsChanged: () -> Unit = {}

  /**
   * Builds the item a host hands over (its comment target, where the comment uploads belong); once
   * set, the comments of that item show.
   */
  var uploadScope: (() -> Any)? = null
    set(value) {
      // The factory runs at once on every assignment; only a CommentItemState result changes
      // commentable, so null or any other result leaves the shown item as it is.
      field = value
      (value?.invoke() as? app.news.CommentItemState)?.let { commentable = comments.Commentable(it.id, it.targetType) }
    }

  val socialFeatureFlags: FeatureManager get() = viewModel.featureManager

  val socialViewModel: CommentsViewModel get() = viewModel

  /** Shows the comments of [timelineItem]; without one the shown item stays. */
  fun bindTimelineItem(timelineItem: app.timeline.tracking.TimelineItem?) {
    timelineItem ?: return
    // Besides id and type, it carries the real target id, the permissions and the subscription
    // token, so the setter reloads whenever any of these differ.
    commentable = comments.Commentable(timelineItem.id, timelineItem.targetType, timelineItem.realTargetId,
      timelineItem.permissions, timelineItem.commentSubscriptionToken)
  }

  /** The likes of the shown item: their count, and whether the reader is among them. */
  fun handleLikeResponse(likes: List<app.persistence.dao.LikesEntity>?) {
    // Example: 3 likes, one whose senderId equals the reader's id, give a count of 3 and a liked
    // state. A null list gives 0 and not liked.
    val userId = viewModel.sharedPrefsStorage.getUserId()
    binding.socialComponents.setLikeCount(likes?.size ?: 0)
    binding.socialComponents.setLiked(likes?.any { it.senderId == userId } == true)
  }

  /** The comments of the shown item: their count goes to the bar and to the host. */
  fun handleCommentResponse(comments: List<CommentListItem>?) {
    // A null list counts as 0. The count goes to the bar, then to onCommentCountChanged, then
    // onCommentsChanged runs.
    val count = comments?.size ?: 0
    binding.socialComponents.setCommentCount(count)
    onCommentCountChanged(count)
    onCommentsChanged()
  }

  /** Back leaves the comment input: its keyboard and attachment sources close. */
  fun handleBack() = dismissInput()

  /**
   * Closes the attachment sources, drops focus and hides the keyboard.
   */
  fun dismissInput() {
    binding.inputBox.close()
    binding.inputBox.clearFocus()
    app.setup.ViewExtensions.hideKeyboard(binding.inputBox)
  }

  /** The attachment sources of the input, closed once a picker is opened and reset when it returns. */
  fun getAttachmentController(): comments.CommentInputBox = binding.inputBox

  /** Opening the comments of an item here shows them in this list (the shown item keeps what the reader may do there), on the details screen in its opened comments sheet. */
  override fun commentsNavigator(): comments.CommentsNavigator = object : comments.CommentsNavigator {
    override fun openComments(host: comments.CommentsHost, targetType: TargetTypeEnum, targetId: String) {
      // The item is replaced only when the id or type differs, so reopening the same item keeps
      // the permissions and token of the current one.
      if (commentable.id != targetId || commentable.targetType != targetType) commentable = comments.Commentable(targetId, targetType)
      (activity as? com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity)?.let {
        com.google.android.material.bottomsheet.BottomSheetBehavior.from(it.commentsSheet).state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED }
    }
  }
}
