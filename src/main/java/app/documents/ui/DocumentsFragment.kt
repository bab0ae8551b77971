/*
 * Shows one folder's documents as a paged list and lets the user copy a file link, upload a file
 * or make a subfolder. The view model drives it all: in onCreate its paged LiveData feeds the
 * adapter, and in onViewCreated the binding, list and add button are set up from its isRoot flag.
 * Picked files and typed folder names go back to its uploadFile and createFolder. The root level
 * gets section backgrounds and item decoration and hides the add button; inner folders show the
 * button on a white background.
 */
package app.documents.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import app.decoration.SectionItemDecoration
import app.moreoptions.MoreOptionAction
import app.options.MoreOptionItem
import widget.ContentState as StateViewType
import app.setup.copyTextToClipBoard
import app.timeline.TimelineItemCallback
import com.quaranix.messenger.android.databinding.FragmentDocumentsAppBinding
import com.quaranix.messenger.android.feature.apps.documents.DocumentsAppViewModel
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R

class DocumentsFragment : BaseBindingFragment(R.layout.fragment_documents_app), TimelineItemClick, TimelineItemCallback {

    val viewModel by viewModels<DocumentsAppViewModel>()
    /**
     * Built on first use, which can be the observer in onCreate; isRoot is passed as the adapter's
     * isSelectable, so only root rows get margins and section backgrounds.
     */
    val adapter by lazy {
        DocumentsAdapter(
            this,
            viewModel.isRoot,
            viewModel.showAuthor
        )
    }

    /**
     * A getter, so each read makes a new layout manager; it is read once, when the list is set up.
     */
    private val layoutManager get() = SmootherScrollingLinearLayoutManager(requireContext())

    private val itemDecoration by lazy { SectionItemDecoration() }

    private var listener: CommunityScope? = null

    private val binding: FragmentDocumentsAppBinding by fragmentViewBinding(FragmentDocumentsBinder)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = context

        // Kept only when the host activity implements CommunityScope; otherwise listener stays
        // null.
        if (activity is CommunityScope) {
            listener = activity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Having an observer, even an empty one, keeps folderContents active while the fragment is
        // started, so its source keeps running.
        viewModel.folderContents.observe(
            this,
            {
            }
        )

        // Registered once in onCreate against the fragment's own lifecycle, so recreating the view
        // does not add a second observer.
        viewModel.pagedDocumentsLiveData.observe(
            this,
            Observer {
                // Paged List
                adapter.submitList(it)
            }
        )
    }

    /**
     * Initialize The Activity's Action Bar
     */
    override fun onStart() {
        super.onStart()
        // The title changes only for a non-blank folder name; otherwise the action bar keeps its
        // current title.
        if (viewModel.folderName.isNullOrBlank().not()) {
            (requireActivity() as AppCompatActivity).supportActionBar?.title = viewModel.folderName
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            // Giving the binding the view model and the view lifecycle owner lets the layout's
            // expressions observe LiveData and stop when the view is destroyed.
            viewModel = this@DocumentsFragment.viewModel
            lifecycleOwner = viewLifecycleOwner

            recyclerView.also {
                it.layoutManager = layoutManager
                it.adapter = adapter
                it.emptyView = emptyView
                it.progressBar = progressBar
                it.stateView = StateViewType.LOADING
                // Observed with viewLifecycleOwner because emptyView belongs to this view and must
                // not be updated after it is destroyed.
                this@DocumentsFragment.viewModel.emptyStateText.observe(viewLifecycleOwner) { text -> emptyView.text = text }

                // Setup the RecyclerView ItemDecoration
                if (this@DocumentsFragment.viewModel.isRoot) {
                    it.addItemDecoration(itemDecoration)
                }
            }

            addButton.also {
                it.setOnClickListener { showAddButtonDialog() }
                // Hidden at the root, so files and folders are added only inside a folder.
                it.visibility = if (this@DocumentsFragment.viewModel.isRoot) View.GONE else View.VISIBLE
            }

            rootContainer.setBackgroundResource(
                if (this@DocumentsFragment.viewModel.isRoot) {
                    R.color.n35
                } else {
                    R.color.background_white
                }
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to the activity after detaching.
        listener = null
    }

    override fun onItemOpened(moreOptionItem: MoreOptionItem) {
    }

    /**
     * Copy the File Link to clipboard
     * @param moreOptionItem File to be copied
     */
    override fun onItemLiked(moreOptionItem: MoreOptionItem) {
        // The item must be a MoreOptionAction or the cast throws; linkFormatter turns it into the
        // text that is copied.
        val link = linkFormatter.format(moreOptionItem as MoreOptionAction)
        // context is null once detached, and then nothing is copied.
        context?.copyTextToClipBoard(link)
    }

    override fun onItemEdited(moreOptionItem: MoreOptionItem) {
    }

    override fun onItemRemoved(moreOptionItem: MoreOptionItem) {
    }

    /** The list's binding, under the name the dispatch hub uses. */
    val binder: FragmentDocumentsAppBinding get() = binding

    /** The file picked for upload: its name, type and bytes go to the folder. */
    private val filePicker = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) { uri ->
        val resolver = requireContext().contentResolver
        // The name comes from the provider's DISPLAY_NAME column, else the uri's last path
        // segment; a cancelled pick gives a null uri and returns without uploading.
        val name = uri?.let { resolver.query(it, null, null, null, null) }?.use { c ->
            if (c.moveToFirst()) c.getString(c.getColumnIndexOrThrow(android.provider.OpenableColumns.DISPLAY_NAME)) else null
        } ?: uri?.lastPathSegment ?: return@registerForActivityResult
        // The whole file is read into memory as one array; a stream that cannot be opened stops
        // the upload, and getType may pass null when the provider reports no type.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return@registerForActivityResult
        viewModel.uploadFile(name, resolver.getType(uri), bytes)
    }

    /** The folder's add button: upload a file into it, or make a subfolder (named in a second dialog). */
    private fun showAddButtonDialog() {
        val context = requireContext()
        com.google.android.material.dialog.MaterialAlertDialogBuilder(context)
            .setItems(arrayOf(getString(R.string.documents_upload_file), getString(R.string.documents_new_folder))) { _, which ->
                if (which == 0) {
                    filePicker.launch("*/*")
                } else {
                    val input = android.widget.EditText(context)
                    // The name is trimmed and a blank one is ignored, so createFolder only
                    // receives non-empty names.
                    com.google.android.material.dialog.MaterialAlertDialogBuilder(context).setTitle(R.string.documents_new_folder).setView(input)
                        .setPositiveButton(android.R.string.ok) { _, _ -> input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(viewModel::createFolder) }
                        .setNegativeButton(android.R.string.cancel, null).show()
                }
            }.show()
    }
}
