/*
 * Shows the contacts list and, when hosted by HomeActivity, a horizontal new colleagues strip
 * placed in the activity's extra app bar area. onCreate wires the view model's lists to the two
 * adapters and the floating button, and onViewCreated builds the lists and the strip. onResume
 * hands the shared toolbar, app bar and strip to this tab, and onPause takes them away again. Sync
 * and loading states share one observer that swaps the list for an error view on failure, and the
 * sync observation lives only between resume and pause. onDestroyView removes the strip it added,
 * so each view creation adds a fresh one.
 */
package app.contacts2

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.databinding.FragmentHomeContactsBinding
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.winside.engage.android.R
import contacts.BaseContactAdapter
import contacts.ContactClickListener
import contacts.ContactsHeaderDecoration
import contacts.ContactsViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import kotlinx.coroutines.launch
import app.di2.ColleagueSourceFactory
import app.messaging.SessionProvider
import app.timeline.tracking.FileAttachment
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import app.channel.SearchExpandListener
import app.setup.showAnimated
import app.community.ui.showToastResource
import app.channellist.SearchQueryListener
import decorations.NewColleaguesDecoration
import decorations.SelectionDecoration
import base.FeatureManager
import imagecache.ImageLoader
import listeners.ContactsParentListener
import viewutils.childViews
import javax.inject.Inject

/**
 * This fragment is passed as the ContactClickListener of the new colleagues adapter, so taps on
 * those cards arrive here.
 */
class ContactsFragment : BaseBindingFragment(R.layout.fragment_home_contacts, 11), ContactClickListener {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var contactsHandler: ColleagueSourceFactory

    @Inject
    lateinit var modelSyncer: SessionProvider

    @Inject
    lateinit var featureManager: FeatureManager
    var parentListener: ContactsParentListener? = null

    /**
     * It is created only in onViewCreated under a HomeActivity and may stay uninitialized, which
     * is why onDestroyView checks it before removing it.
     */
    lateinit var newColleaguesView: NewColleaguesView

    val binding by fragmentViewBinding(ContactsBindingFunction)
    /**
     * The adapters, the swipe helper and the decorations are lazy. Each is built once per fragment
     * instance and is reused when the view is recreated.
     */
    private val contactsAdapter by lazy { contacts.ContactsAdapter(this, this, imageLoader) }
    private val newColleaguesAdapter: ContactsAdapter by lazy { ContactsAdapter(imageLoader, this) }
    /**
     * Swiping a card off the strip passes its colleague to fetchItemLabel in a coroutine on the
     * lifecycle scope, which is cancelled when the fragment is destroyed.
     */
    private val newColleagueViewModelSupplier by lazy { ItemTouchHelper(NewColleagueItem { lifecycleScope.launch { fetchItemLabel(it) } }) }
    /**
     * This is a getter, not a stored value: every read builds a new manager, since a layout
     * manager can belong to only one RecyclerView at a time.
     */
    private val contactsLayoutManager get() = LinearLayoutManager(requireContext())
    private val newColleaguesLayoutManager get() = run { LinearLayoutManager(
        requireContext(),
        RecyclerView.HORIZONTAL,
        false
    ) }
    /**
     * It is lazy because requireContext() throws before the fragment is attached, and its first
     * read happens in onViewCreated.
     */
    private val contactsDecoration by lazy { ContactsHeaderDecoration(requireContext(), contactsAdapter) }
    private val newColleaguesDecoration by lazy { NewColleaguesDecoration() }
    private val selectionDecoration by lazy { SelectionDecoration() }
    /**
     * Scoped to the parent fragment, so fragments under the same parent share this view model and
     * its lists; hosted directly (the home screen's colleagues tab), to this fragment.
     */
    val viewModel: ContactsViewModel by viewModels({ parentFragment ?: this })

    /**
     * Both the view model's loading state and the session's sync state feed this observer. Only an
     * Error state acts, and any other state leaves the views unchanged.
     */
    private val observer = Observer<UiState<*>> { uiState ->
        when (uiState) {
            is UiState.Error -> {
                binding.contactsFragmentRecyclerView.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
            }
        }
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        with(binding.contactsFragmentRecyclerView) {
            layoutManager = contactsLayoutManager
            // Decorations draw in the order they are added: the header decoration first, then the
            // selection one.
            addItemDecoration(contactsDecoration)
            addItemDecoration(selectionDecoration)
            adapter = contactsAdapter

        }

        (activity as? HomeActivity)?.let { homeActivity ->
            newColleaguesView = NewColleaguesView(requireContext())
            // The strip lives in the activity's view tree rather than this fragment's, so resume,
            // pause and view destruction handle it by hand.
            homeActivity.binding.homeActivityAdditionalAppBarContent.addView(newColleaguesView)
            newColleaguesView.visibility = View.GONE // shown by a resumed (picked) colleagues tab only: a hidden tab never pauses

            // With the feature off, the strip gets no layout manager, adapter or swipe helper, and
            // only its container is hidden.
            if (homeActivity.featureManager.isNewColleaguesEnabled()) {
                // Attach the swipe helper to the new colleagues list, detaching it from a previous list first
                newColleagueViewModelSupplier.attachToRecyclerView(newColleaguesView.binding.newColleaguesRecyclerView)

                newColleaguesView.binding.newColleaguesRecyclerView.run {
                    layoutManager = newColleaguesLayoutManager
                    addItemDecoration(newColleaguesDecoration)
                    adapter = newColleaguesAdapter
                }

                newColleaguesView.binding.showAllButton.setOnClickListener {
                    // Show all passes this fragment to the activity's new colleagues handler.
                    homeActivity.onClickNewColleagues(this)
                }
            } else {
                newColleaguesView.binding.newColleaguesContainer.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sync state is observed only while resumed. onPause removes the same observer, so each
        // resume registers it afresh.
        modelSyncer.syncState.observe(this, observer)

        (activity as? HomeActivity)?.let { homeActivity ->
            homeActivity.toolbarBinding.toolbarTitle.text = viewModel.title
            homeActivity.toolbarBinding.toolbarTitle.contentDescription = viewModel.title
            homeActivity.toolbarBinding.toolbarTitleContainer.contentDescription = viewModel.title
            homeActivity.toolbarBinding.toolbarActions.root.visibility = View.VISIBLE
            homeActivity.binding.appBarLayout.setExpanded(true, true)
            // The app bar lifts when the contacts list scrolls.
            homeActivity.binding.appBarLayout.liftOnScrollTargetViewId = R.id.contacts_fragment_recycler_view
            homeActivity.binding.floatActionButton.showAnimated(200L)
            // onPause has hidden every child here. Only the new colleagues strip comes back, and
            // only when its adapter holds at least one item, so an empty strip stays hidden.
            homeActivity.binding.homeActivityAdditionalAppBarContent.childViews().forEach { view ->
                when {
                    view is NewColleaguesView && newColleaguesAdapter.itemCount > 0 -> {
                        view.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onPause() {
        // Hides every view in the activity's extra app bar area, including any not added by this
        // fragment, then stops watching sync state.
        super.onPause()
        (activity as? HomeActivity)?.let { homeActivity ->
            homeActivity.binding.homeActivityAdditionalAppBarContent.childViews().forEach { view ->
                view.visibility = View.GONE
            }
        }
        modelSyncer.syncState.removeObserver(observer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? HomeActivity)?.let { homeActivity ->
            if (::newColleaguesView.isInitialized) {
                // The activity's container outlives this view, so without this removal each view
                // recreation would stack another strip in it.
                homeActivity.binding.homeActivityAdditionalAppBarContent.removeView(newColleaguesView)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // parentListener is replaced only when the host implements ContactsParentListener;
        // otherwise it keeps its previous value, null at first.
        if (context is ContactsParentListener) {
            parentListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu below is not called.
        setHasOptionsMenu(true)

        // Loading state is watched for the fragment's whole lifetime, unlike sync state.
        viewModel.loadingState.observe(this, observer)
        if (featureManager.isNewColleaguesEnabled()) {
            viewModel.newColleagues.observe(this) { newColleagues ->
                newColleaguesAdapter.submitItems(newColleagues)
                // While the fragment is not resumed, the strip is left alone and onResume decides
                // its visibility. A null or empty list hides it, and any item shows it.
                if (isResumed) newColleaguesView.visibility = if ((newColleagues as List<*>?).isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // The server's new colleagues are stored once per creation; the strip follows the table.
            lifecycleScope.launch { syncNewColleagues(viewModel) }
        }

        // The contacts list has two observers. This one shows the floating button only for a
        // non-null list with at least one contact, so zero contacts hides it, and the next one
        // feeds the contacts adapter.
        viewModel.contacts.observe(this) { contactsList ->
            (activity as? HomeActivity)?.let { homeActivity ->
                if (contactsList != null && contactsList.count() > 0) {
                    homeActivity.binding.floatActionButton.show()
                } else {
                    homeActivity.binding.floatActionButton.run {
                        hide()
                    }
                }
            }
        }

        viewModel.contacts.observe(this) { contactsList ->
            contactsAdapter.updateContacts(contactsList)
        }

        viewModel.search("")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.contacts_search, menu)

        // Both the item and its action view can be null, so each step is guarded.
        val searchItem = menu.findItem(R.id.contactsSearch)
        searchItem?.let {
            val searchView = searchItem.actionView as SearchView?

            searchView?.let {
                it.maxWidth = 10000
                it.setOnQueryTextListener(SearchQueryListener(this, 1))
            }

            searchItem.setOnActionExpandListener(SearchExpandListener(this, 2))
        }
    }

    override fun handle(contact: FileAttachment) {
        // Any exception while opening the contact ends in the no-permission toast instead of
        // propagating.
        try {
            navigator().openContact(contact.contactId, true)
        } catch (e: Exception) {
            activity?.showToastResource(R.string.shared_no_permission_subtitle)
        }
    }

    override fun scrollToTop() {
        // The scroll is issued only when there is at least one row.
        if (contactsAdapter.itemCount > 0) {
            binding.contactsFragmentRecyclerView.scrollToPosition(0)
        }
    }

    /** A pull to refresh on the contacts: the model sync runs again (the list follows the stored contacts). */
    fun refreshContacts() = modelSyncer.sync()
}
