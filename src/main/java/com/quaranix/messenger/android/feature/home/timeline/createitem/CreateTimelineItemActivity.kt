/*
 * Runs the screen for writing a timeline post: text, pictures and files for it, and link previews.
 * The activity forwards picker results and upload updates to CreateTimelineItemViewModel. The view
 * model keeps the picked files in selectedAttachments and sets uploadsInProgress, which this
 * screen mirrors in hasPendingUpload. Each text change or upload change rebuilds the options menu,
 * and onPrepareOptionsMenu grabs the post item again and re-applies the enabling rule. Posting
 * moves postState to IN_PROGRESS and runs the submit coroutine in the view model's scope; a
 * failure goes back to EDITING.
 */
package com.quaranix.messenger.android.feature.home.timeline.createitem

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attachments.AttachmentAdapter
import attachments.AttachmentListener
import app.base.BaseActivity
import com.quaranix.messenger.android.databinding.ActivityCreateTimelineItemBinding
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.winside.engage.android.R
import app.linkpreview.LinkPreviewListener
import app.linkpreview.TimelineContentCommitCallback
import app.linkpreview.TimelineTextWatcher
import base.FeatureManager
import com.github.dhaval2404.imagepicker.ImagePicker
import javax.inject.Provider
import oo.MentionPopupBase
import createitem.PostState
import ui.SpacingItemDecoration
import files.FileUtils
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import linkpreview.LinkPreviewAdapter
import links.UrlClickListener
import logging.Logger
import app.prefs.shared.SharedPrefsStorage as AppPreferences
import errors.ErrorHandler as ErrorReporter
import imagecache.ImageLoader
import ig.SettingsRepository as SettingsStore
import ui.hideKeyboard
import ui.setCaptureMentionListener
import app.timeline.tracking.AttachmentUpload as Upload
import app.core.debounce
import app.core.dpToPx as toDimension
import app.binding.delegates.viewBinding

class CreateTimelineItemActivity :
    BaseActivity(R.layout.activity_create_timeline_item, 22),
    AttachmentListener,
    UrlClickListener,
    LinkPreviewListener,
    app.attachments.UrlOpener {
    /**
     * The binding is only read inside lifecycle callbacks and listeners, all of which run after
     * the layout from the BaseActivity constructor is in place.
     */
    private val binding: ActivityCreateTimelineItemBinding by viewBinding(app.linkpreview.TimelineBindingFunction())

    @set:Inject lateinit var errorReporter: ErrorReporter
    @set:Inject lateinit var imageLoader: ImageLoader
    @set:Inject lateinit var sharedPreferences: AppPreferences

    /**
     * Mirrors the view model's uploadsInProgress and is read by both copies of the post-enabling
     * rule. It stays false until the first observer call.
     */
    var hasPendingUpload = false
        get() = field
        set(value) { field = value }

    @set:Inject
    lateinit var settingsStore: SettingsStore

    @set:Inject lateinit var featureFlags: FeatureManager
    @set:Inject lateinit var mentionHandlerProvider: Provider<MentionPopupBase>

    /**
     * The post item from the last menu build, and null before the first one; every `?.` write
     * before then does nothing.
     */
    var postMenuItem: MenuItem? = null
        get() = field
        set(value) { field = value }

    /**
     * Assigned in onCreate. openImagePicker must not run before that, or this lateinit throws.
     */
    lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    /**
     * These lazies build their objects on first use inside onCreate, not at construction, when the
     * injected lateinit fields are still unset.
     */
    private val timelineLayoutManager = lazy {
        app.linkpreview.TimelineComponentProvider(this, 3)() as LinearLayoutManager
    }
    val timelineAdapter = lazy { AttachmentAdapter(imageLoader) }

    val viewModel: CreateTimelineItemViewModel by viewModels()

    val linkPreviewAdapter = lazy { LinkPreviewAdapter(imageLoader) }
    private val linkPreviewLayoutManager = lazy { app.linkpreview.TimelineComponentProvider(this, 0)() as LinearLayoutManager }
    private val mentionHandler = lazy { app.linkpreview.TimelineComponentProvider(this, 4)() as MentionPopupBase }
    /**
     * A single dialog is created on the first call to progressDialog() and reused after that.
     */
    private val progress = lazy { ProgressDialog(this) }

    /** The dialog shown while a picture is taken or a post is sent. */
    fun progressDialog(): ProgressDialog = progress.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering in onCreate keeps to the rule that launchers are registered before the
        // activity starts. A null uri, which is a cancelled photo picker, adds nothing.
        pickMedia =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                uri?.let { viewModel.addAttachment(synchronous = true, it) }
            }

        // The launch extra opens a picker at once with codes 4 or 5, separate from the button
        // codes 1 and 3; onActivityResult leaves the screen when a 4 or 5 request is cancelled.
        // Only on a fresh start: re-created behind the picker, the screen waits for its result.
        when (intent?.extras?.takeIf { savedInstanceState == null }?.getString("key_initial_action")) {
            "key_open_image_picker" -> openImagePicker(4)
            "key_open_file_picker" -> openFilePicker(5)
        }

        with(binding) {
            val model = viewModel
            val to = viewModel.senderName
            // A "personal" timeline shows the translated new-post title. Any other type shows the
            // sender name, wrapped so that both cases share one observer.
            val title: LiveData<String> =
                if (model.timelineType == "personal") {
                    model.translatedString(R.string.timeline_new_post)
                } else {
                    MutableLiveData(to)
                }
            title.observe(this@CreateTimelineItemActivity, Observer(app.linkpreview.TimelineUiUpdater(this, this@CreateTimelineItemActivity)))
            viewModel.shareSomethingMessage.observe(this@CreateTimelineItemActivity) { postText.hint = it }

            setSupportActionBar(toolbar)

            // Returning false lets the scroll view still handle the touch after focus moves to the
            // text field.
            scroll.setOnTouchListener { _, _ ->
                postText.requestFocus()
                false
            }
            // Forces onPrepareOptionsMenu to run after every edit, so the post item follows the
            // text, for example disabled for "   " and enabled for "hi".
            postText.doAfterTextChanged { invalidateOptionsMenu() }
            postText.addTextChangedListener(TimelineTextWatcher(this@CreateTimelineItemActivity, 0))
            postText.commitContentListener = TimelineContentCommitCallback(this@CreateTimelineItemActivity)

            // Preview Images
            mediaList.apply {
                layoutManager = timelineLayoutManager.value
                adapter = timelineAdapter.value
                addItemDecoration(SpacingItemDecoration(0, 4.toDimension(), true))
            }

            // Upload states can replace the list many times in a row. Updates go through debounce
            // with ASYNC_DELAY_IN_MILLIS (150 ms) before they reach the adapter.
            viewModel
                .selectedAttachments
                .debounce(ASYNC_DELAY_IN_MILLIS)
                .observe(this@CreateTimelineItemActivity) { attachments ->
                    timelineAdapter.value.submitList(attachments)
                    mediaList.visibility = if (attachments.isEmpty()) View.GONE else View.VISIBLE
                }

            attachLinkButton.setOnClickListener { binding.postText.requestFocus() }
            chooseImageButton.setOnClickListener { openImagePicker(1) }
            chooseFileButton.setOnClickListener { openFilePicker(3) }

            // Posting is allowed when the text is not blank, no upload is pending (a post takes
            // only the files already uploaded) and no post is in progress.
            postText.doAfterTextChanged { text ->
                postMenuItem?.isEnabled = !text.isNullOrBlank() && !hasPendingUpload &&
                    viewModel.postState.value != PostState.IN_PROGRESS
            }

            // Link previews
            linkPreviewList.layoutManager = linkPreviewLayoutManager.value
            linkPreviewList.adapter = linkPreviewAdapter.value
            // The mention popup is created only when this flag is on, because mentionHandler is
            // lazy.
            if (featureFlags.hasMobileMentions()) {
                postText.setCaptureMentionListener(mentionHandler.value) { postText.requestFocus() }
            }

            // The files leave the post too, so it goes out without them (and none of them is uploading any more).
            deleteAllAttachments.setOnClickListener {
                // Clearing uploadsInProgress re-enables posting. The view model's follow callback
                // ignores later states for files no longer in the list, so removed uploads cannot
                // set it back.
                mediaList.visibility = View.GONE; viewModel.selectedAttachments.value = emptyList(); viewModel.uploadsInProgress.value = false
            }
        }

        viewModel.mixpanelManager.trackStateChange("Timeline post creation")

        // An upload change never touches the text, so the menu is rebuilt here to re-check the
        // rule.
        viewModel.uploadsInProgress.observe(this) { inProgress ->
            hasPendingUpload = inProgress
            invalidateOptionsMenu()
        }
        // Disables posting for as long as a submit runs. postMenuItem is null until the menu is
        // built, so the write does nothing before that.
        viewModel.postState.observe(this) { state ->
            postMenuItem?.isEnabled = state != PostState.IN_PROGRESS
            app.linkpreview.TimelineStateObserver(this, 1)(state)
        }
        viewModel.linkPreviews.observe(this, Observer(app.linkpreview.TimelineStateObserver(this, 2)))
    }

    /**
     * The returned value of super decides whether the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = getMenuInflater()
        inflater.inflate(R.menu.menu_create_timeline_item_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the post item is handled here. Any selection, this one included, still goes on to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.menuPostTimelineItem -> {
                val model = viewModel
                val postText = binding.postText.text.toString()
                val authorId = sharedPreferences.getUserId()
                // postValue delivers asynchronously, so the item is disabled when the main thread
                // next handles the posted value, not during this call.
                model.postState.postValue(PostState.IN_PROGRESS)
                // The text and author id are read before the coroutine starts, so later edits do
                // not change what is sent.
                model.launch(kotlinx.coroutines.Dispatchers.Main) {
                    try {
                        app.linkpreview.submitTimelineCoroutine(model, authorId, postText)
                    } catch (e: Exception) {
                        // On failure the error goes to the view model's handler and the state
                        // returns to EDITING, which enables posting again for a retry.
                        model.viewModelErrorHandler.handle(e)
                        model.postState.postValue(PostState.EDITING)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is only hidden when the screen is closing, not on every pause.
        if (isFinishing) {
            binding.apply { root.hideKeyboard() }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Each rebuild makes a new item, so the reference is taken again here before the rule is
        // applied.
        postMenuItem = menu?.findItem(R.id.menuPostTimelineItem)
        // Each text change rebuilds the menu, whose item comes back enabled: the text rule above is kept on it.
        postMenuItem?.isEnabled = !binding.postText.text.isNullOrBlank() && !hasPendingUpload &&
            viewModel.postState.value != PostState.IN_PROGRESS
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Moves the preview into selectedLinkPreviews and posts a copy of linkPreviewsSource without
     * it. The lock keeps this update from mixing with others that lock the same object.
     */
    override fun onLinkPreviewLoaded(linkPreview: LinkPreviewResponse) {
        val model = viewModel
        synchronized(model.linkPreviewsSource) {
            model.selectedLinkPreviews.add(linkPreview)
            // remove drops only the first equal preview. If none is present, the same list is
            // posted again.
            model.linkPreviewsSource.postValue(
                model
                    .linkPreviewsSource
                    .value
                    .orEmpty()
                    .toMutableList()
                    .apply { remove(linkPreview) },
            )
        }
    }

    override fun onUrlClicked(url: String) { }

    /**
     * Request codes: 1 and 4 come from the gallery fallback of the image picker, 3 and 5 from the
     * file picker, and 2 carries a local file path. Codes 4 and 5 come from the launch extra.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        activityResultHandler.onResult()
        // A result that is not OK adds nothing. Only the launch-extra pickers close the screen.
        if (resultCode != Activity.RESULT_OK) {
            when (requestCode) {
                // Pickers opened through the initial action leave the screen when cancelled
                4, 5 -> onBackPressed()
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
            return
        }
        when (requestCode) {
            1, 4 -> {
                // FileUtils.getFile turns the returned uri into a file path, which is then parsed
                // back into a Uri for the upload. If the path is null, nothing is added.
                data?.data?.let {
                    FileUtils
                        .getFile(this, it)
                        .path
                        ?.let { path ->
                            try {
                                val uri = Uri.parse(path)
                                viewModel.addAttachment(
                                    synchronous = true,
                                    uri,
                                )
                            } catch (e: Exception) {
                                Logger.tree.w("Uri could not be parsed")
                            }
                        }
                }
            }

            3, 5 -> {
                // A multi-select fills clipData. For example, itemCount 3 adds items 0, 1 and 2 in
                // that order. Without clipData, size is 0 and the single data uri is used.
                val size = data?.clipData?.itemCount ?: 0

                if (size > 0) {
                    data?.clipData?.let { clipData ->
                        (0 until size).forEach { index ->
                            viewModel.addAttachment(
                                synchronous = true,
                                clipData.getItemAt(index).uri,
                            )
                        }
                    }
                } else {
                    data?.data?.let {
                        viewModel.addAttachment(
                            synchronous = true,
                            it,
                        )
                    }
                }
            }

            // The uri's path is read as a file on the device, and its content uri from FileUtils
            // is what gets uploaded. Any failure is logged and the file is skipped.
            2 -> {
                data?.data?.let { uri ->
                    uri.path?.let { path ->
                        try {
                            val photoUri = Uri.fromFile(File(path))
                            viewModel.addAttachment(
                                synchronous = true,
                                FileUtils.getContentUri(this, photoUri),
                            )
                        } catch (e: Exception) {
                            Logger.tree.w("Uri could not be parsed")
                            Logger.tree.e(e)
                        }
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Uses the asynchronous handleUpload (postValue), so updates may arrive from any thread.
     */
    override fun onUpdate(upload: Upload) {
        viewModel.handleUpload(upload)
    }

    /**
     * The request code is used only by the gallery fallback. A system photo picker result always
     * arrives at pickMedia, never in onActivityResult.
     */
    fun openImagePicker(requestCode: Int) {
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)) {
            pickMedia.launch(PickVisualMediaRequest())
        } else {
            // Falls back to the gallery picker where the system photo picker is missing
            val builder = ImagePicker.with(this)
            builder.galleryOnly()
            builder.start(requestCode)
        }
    }

    /**
     * Opens any openable document with multi-select. The result comes back in onActivityResult
     * under requestCode, so use 3 for the button and 5 for the launch extra.
     */
    fun openFilePicker(requestCode: Int) {
        val navigator = navigator
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.flags = (intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION) or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        intent.type = "*/*"
        navigator.activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Used only as the debounce delay for the attachment list.
     */
    private companion object {
        const val ASYNC_DELAY_IN_MILLIS = 150L
    }

    /** A tapped link opens as on every screen (the preview adapter of [app.linkpreview.TimelineComponentProvider] kind 2). */
    override fun openUrl(url: String) = super<BaseActivity>.openUrl(url)
}
