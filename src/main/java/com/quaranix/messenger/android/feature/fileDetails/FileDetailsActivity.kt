/*
 * Shows one file's details above a bottom sheet holding a CommentsFragment, whose social bar
 * handles likes, shares and comment counts for the file. On a fresh start, onCreate puts the file
 * from the intent into FileDetailsViewModel.fileState, which drives fileFlow. Each loaded
 * FileDetails is bound to the content view and passed to updateSocialComponents, which rebinds the
 * bar. The observers of refreshState and reactionCount rebind the same bar (the latter with a
 * newer like count), and shareAllowedState switches sharing on or off. A back press first
 * collapses a full-height expanded sheet before the comments fragment and the activity handle it.
 */
package com.quaranix.messenger.android.feature.fileDetails

import app.filedetails.ToolbarBindingFactory
import app.filedetails.FileDetailsContentBindingFactory
import app.filedetails.FileDetailsBindingFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import com.quaranix.messenger.android.databinding.ActivityFileDetailsBinding
import com.quaranix.messenger.android.databinding.ActivityFileDetailsViewContentBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import com.quaranix.winside.engage.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.binding.delegates.viewBinding
import app.filedetails.FileDetailsArgument
import imagecache.ImageLoader
import javax.inject.Inject
import options.ItemActionArgs
import app.options.MoreOptionItem
import app.prefs.shared.SharedPrefsStorage
import app.timeline.PermissionsCallback
import app.timeline.TimelineItemCallback
import app.timeline.tracking.CommentCounts
import ui.launchIntent

class FileDetailsActivity :
    BaseActivity(R.layout.activity_file_details, 14),
    PermissionsCallback,
    TimelineItemCallback {

    @Inject
    lateinit var socialActions: ImageLoader

    val fileArg by lazy { FileDetailsArgument.file(this) }

    @Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    /**
     * viewModels keeps the same FileDetailsViewModel across a re-created screen, so the fileState
     * set on the first start is still there after a rotation.
     */
    val viewModel by viewModels<FileDetailsViewModel>()

    private val isSocialEnabled by lazy { FileDetailsArgument.isSocialEnabled(this) }

    private val binding by viewBinding(FileDetailsBindingFactory)
    private val toolbarBinding by viewBinding(ToolbarBindingFactory)
    private val detailContentBinding by viewBinding(FileDetailsContentBindingFactory)

    /**
     * Missing permissions disable commenting and liking, and a null comment count shows as 0. A
     * non-null likeCountResponse overrides the one on fileDetails. Once the comments have a count of
     * their own (a comment written here), the bar keeps it.
     */
    fun updateSocialComponents(fileDetails: FileDetails, likeCountResponse: LikeCountResponse? = null) {
        // If the comments fragment is not found, the bar is left as it was. Example: if the
        // fragment's own comment count is 5 and fileDetails.commentCount is 3, the bar shows 5; if
        // both are null, it shows 0.
        val fileDetailsCommentsFragment =
            supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment?
        if (fileDetailsCommentsFragment != null) {
            // Reactions from the bar go to the comments fragment's view model, together with this
            // file and this activity, not to FileDetailsViewModel.
            fileDetailsCommentsFragment.binding.socialComponents.bind(
                fileDetails.permissions?.comment ?: false,
                fileDetails.permissions?.like ?: false,
                likeCountResponse ?: fileDetails.likeCountResponse,
                fileDetailsCommentsFragment.viewModel.commentCount.value ?: fileDetails.commentCount ?: 0,
                fileDetailsCommentsFragment.binding,
                fileDetailsCommentsFragment.viewModel.socialReactions(),
                { targetId: String, senderId: String, reaction: String, reactionKind: String, shouldRemoveLike: Boolean ->
                    fileDetailsCommentsFragment.viewModel.sendReaction(targetId, senderId, reaction, reactionKind, shouldRemoveLike, fileDetails, this)
                },
            )
        }
    }

    override fun onPermissionsChanged(sender: CommentCounts) {
        components.setPermissions(sender)
    }

    /**
     * Editing, opening and removing are ignored on this screen; only liking acts.
     */
    override fun onItemEdited(moreOptionItem: MoreOptionItem) {}

    override fun onItemOpened(moreOptionItem: MoreOptionItem) {}

    override fun onItemRemoved(moreOptionItem: MoreOptionItem) {}

    override fun onItemLiked(moreOptionItem: MoreOptionItem) {
        // Nothing happens until fileFlow has produced file data. The action is built from the
        // file's id, senderId and name, the same way as for the share button.
        viewModel.fileFlow.value?.data?.let { model ->
            launchIntent(components.createAction(ItemActionArgs(model.id, model.senderId, model.name)))
        }
    }

    override fun onBackPressed() {
        // Handle back from BottomSheet expanded state
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        // The sheet collapses instead of the screen closing only when it is both expanded and
        // stretched to full height; an expanded sheet of any other height does not stop the back
        // press.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED &&
            binding.bottomSheet.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
        ) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment
        // The comments fragment handles the back press first, and then the activity's default
        // handling runs.
        fragment.handleBack()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A request to open a sub-comment is forwarded with the main comment's id from the same
        // intent, which may be null.
        val openSubComment = intent.getBooleanExtra("openSubComment", false)
        if (openSubComment) {
            val mainCommentId = intent.getStringExtra("mainCommentId")
            components.openSubComment(mainCommentId, false, true)
        }

        // A re-created screen (the device turned) has new toolbar views: its title and back arrow are set again;
        // its new social bar, too, has no follow bell (files take no subscriptions).
        if (savedInstanceState != null) {
            toolbarBinding.apply { title.text = resources.getString(R.string.file_title); backButton.setOnClickListener { onBackPressed() } }
            (supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment?)?.binding?.socialComponents?.setSubscribingSuppressed(true)
            detailContentBinding.content.sheet.socialEnabled = isSocialEnabled
        }
        // Only on a fresh start is the file handed to the view model; after re-creation, the
        // retained fileState and its fileFlow already hold it.
        if (savedInstanceState == null) {
            // configure the toolbar
            toolbarBinding.title.text = resources.getString(R.string.file_title)
            toolbarBinding.backButton.setOnClickListener { onBackPressed() }

            val fragment = supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment?
            fragment?.binding?.socialComponents?.apply {
                setSubscribingSuppressed(true)
            }

            with(detailContentBinding.content.sheet) {
                socialEnabled = isSocialEnabled
            }

            with(viewModel) {
                fileState.value = fileArg
                // Without a file id, no refresh is started.
                if (fileArg.id != null) {
                    val source = fileDetailsRepository.fileDetailsFlow(fileArg.senderId, fileArg.id)
                        .asLiveData(viewModelScope.coroutineContext)
                    // The source is removed after its first value, so refreshState takes a single
                    // emission of this second read, which makes the observer below rebind the bar
                    // once.
                    refreshState.addSource(source) { value ->
                        refreshState.value = value
                        refreshState.removeSource(source)
                    }
                }
            }
        }

        // The lambda runs only when the fragment asks for an upload scope, and by then fileState
        // must hold a file with a non-null id.
        val contentBinding = detailContentBinding
        (supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment).uploadScope = {
            FileDetailsUploadScope(viewModel.fileState.value!!.id!!)
        }
        // The comments' count, as the comments load, goes to the social bar.
        (supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment).onCommentCountChanged =
            app.filedetails.FileDetailsCallback(this, 1)

        // Emissions without data are skipped; each one with data rebinds the content and rebuilds
        // the social bar.
        viewModel.fileFlow.observe(this) { resource ->
            resource.data?.let { details ->
                contentBinding.item = details
                updateSocialComponents(details)
            }
        }
        viewModel.refreshState.observe(this) {
            // The refresh value itself is unused: the observer only rebuilds the bar from the file
            // already bound, and does nothing before the first file has arrived.
            contentBinding.item?.let { details ->
                updateSocialComponents(details)
            }
        }

        // The same feature flag hides the whole sheet and decides whether tapping the bar expands
        // it.
        binding.bottomSheet.visibility = if (viewModel.featureManager.isEnabled()) View.VISIBLE else View.GONE

        if (viewModel.featureManager.isEnabled()) {
            (supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment?)?.binding?.socialComponents?.apply {
                setOnClickListener {
                    BottomSheetBehavior.from(this@FileDetailsActivity.binding.bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

        (supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment?)?.binding?.socialComponents?.apply {
            setOnLikeClickListener(app.filedetails.FileDetailsClickListener(this, this@FileDetailsActivity, 0))
            setOnShareClickListener {
                viewModel.fileFlow.value?.data?.let { details ->
                    launchIntent(components.createAction(ItemActionArgs(details.id, details.senderId, details.name)))
                }
            }
            setOnLikeCountListener(app.filedetails.FileDetailsClickListener(this, this@FileDetailsActivity, 1))
        }

        val fragment2 = supportFragmentManager.findFragmentById(R.id.fileDetailsCommentsFragment) as CommentsFragment?
        val commentsBinding = fragment2?.binding
        BottomSheetBehavior.from(binding.bottomSheet).addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Only the collapsed state makes the bar visible again; other states leave it
                    // as it is.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        commentsBinding?.socialComponents?.visibility = View.VISIBLE
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            },
        )

        // Sharing stays off until shareAllowedState delivers a file, and a null file keeps it off.
        commentsBinding?.socialComponents?.apply { setShareAllowed(false) }
        viewModel.shareAllowedState.observe(this) { item ->
            commentsBinding?.socialComponents?.setShareAllowed(item?.shareAllowed ?: false)
        }

        // reactionCount emits once per distinct fileFlow value, and its like count replaces the
        // one inside the file when the bar is rebuilt.
        viewModel.reactionCount.observe(this) { response ->
            viewModel.fileFlow.value?.data?.let { details ->
                updateSocialComponents(details, response)
            }
        }
    }

    /** Where the likes list opens (the screen's navigator). */
    val apiContext get() = components

    /** Once the keyboard is down after a drag of the comments sheet, the sheet collapses. */
    fun onSheetSettled() {
        BottomSheetBehavior.from(binding.bottomSheet).state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
