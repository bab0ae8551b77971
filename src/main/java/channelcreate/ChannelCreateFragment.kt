/*
 * Hosts a searchable contact list and a list of selected contacts for creating a channel.
 * Subclasses supply the selection view model, both adapters and the selected list's layout
 * manager. Clicking a contact toggles it in the selection view model's observable list under a
 * lock, and the resulting paged list comes back through a SelectionObserver that refreshes both
 * adapters and the create button. Search text flows from the toolbar through a debounced
 * subscription into searchViewModel, whose results another SelectionObserver submits to the
 * contacts adapter and renders as loading, empty or filled. The handler classes in this package
 * hold this fragment and switch on an integer mode, so binding, the menu items, mainScheduler and
 * modelSyncer must be set before they run.
 */
package channelcreate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseBindingFragment as ContactSelectionFragment
import com.quaranix.winside.engage.android.R
import com.google.android.material.snackbar.Snackbar
import contacts.BaseContactAdapter
import contacts.ContactClickListener
import contacts.ContactFunction
import contacts.ContactsHeaderDecoration
import contacts.ContactsViewModel
import databinding.FragmentChannelCreateBinding
import extensions.addLoader
import extensions.searchItem
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.timeline.tracking.CommunityFile as Contact
import paging.ContactAdded
import paging.ContactRemoved
import app.contacts.ContactsStateRenderer
import app.contacts.PagedListState as UIPagedListState
import searchbar.SearchEditorActionListener
import app.messaging.SessionProvider

abstract class ChannelCreateFragment : ContactSelectionFragment(0), ChannelCreateOnClick, ContactClickListener {

    lateinit var binding: FragmentChannelCreateBinding

    open val allowMultiSelect = true
    /**
     * The value is created once per fragment instance and typed as Any, because ListProvider
     * returns Any, so onCreateView casts it; every recreated view reuses this same instance.
     */
    private val layoutManager by lazy(ListProvider(this, 0))

    val searchViewModel: ContactsViewModel by viewModels(factoryProducer = { defaultViewModelProviderFactory })

    private val itemDecoration by lazy(ListProvider(this, 1))
    lateinit var searchMenuItem: MenuItem
    /**
     * Holds only the debounced search-text subscriptions; clear() rather than dispose() keeps it
     * usable for the next time search opens.
     */
    val disposables = CompositeDisposable()
    /**
     * This must be assigned before the search field is opened, since the debounced text stream
     * observes on it.
     */
    lateinit var mainScheduler: Scheduler
    /**
     * This must be assigned before onStart observes isSyncing and before onCreateView's loader
     * callback reads its current value.
     */
    lateinit var modelSyncer: SessionProvider
    lateinit var loadingIndicator: MenuItem

    /**
     * One shared instance, so that onStop removes exactly the observer that onStart added.
     */
    private val loadingObserver = SelectionObserver(this, 3)

    /**
     * The three actions are ShowStateAction's loading (mode 0), empty (mode 1) and filled (mode 2)
     * visibility changes.
     */
    var pagedListUIState: UIPagedListState by ContactsStateRenderer(
        ShowStateAction(this, 0),
        ShowStateAction(this, 1),
        ShowStateAction(this, 2))

    abstract fun contactSelectionViewModel(): SelectedContactsViewModel

    /**
     * This is called from onCreateView, both observers and the header decoration, so it must
     * return the same adapter each time for submitted lists to reach the attached one.
     */
    abstract fun contactsAdapter(): BaseContactAdapter

    abstract fun selectedAdapter(): SelectedContactsAdapter

    abstract fun createLayoutManager(): LinearLayoutManager

    /**
     * An external contact that is not yet selected only triggers a snackbar, but one that is
     * already selected can still be removed by the toggle below.
     */
    override fun onContactClicked(contact: Contact) {
        if (contact.isExternal && contactSelectionViewModel().selectedContactsState.items.contains(contact).not()) {
            val root = binding.root
            Snackbar.make(
                    root,
                    root.resources.getText(R.string.messaging_cant_add_external_members),
                    Snackbar.LENGTH_LONG
            ).show()
        } else {
            // Toggle the contact in the selection and publish the change.
            val selection = contactSelectionViewModel().selectedContactsState
            // Locking the list keeps the contains check and the change together, and an event is
            // published only when add or remove reports that the list actually changed.
            synchronized(selection.items) {
                if (selection.items.contains(contact)) {
                    if (selection.items.remove(contact)) {
                        selection.events.onNext(ContactRemoved(contact))
                    }
                } else if (selection.items.add(contact)) {
                    selection.events.onNext(ContactAdded(contact))
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The observer is tied to the fragment's lifecycle and paired with removal in onStop, so
        // loading updates arrive only while the screen is started.
        modelSyncer.isSyncing.observe(this, loadingObserver)
    }

    override fun onStop() {
        super.onStop()
        modelSyncer.isSyncing.removeObserver(loadingObserver)
    }

    open fun updateEmptyState(selectedContacts: List<*>) {
        if (selectedContacts.isEmpty()) {
            binding.createButton.hide(true)
        } else {
            binding.createButton.show(true)
        }
    }

    /**
     * Observers use the fragment as owner, not the view lifecycle, so they survive view recreation
     * and only deliver once started, after onCreateView has set binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchViewModel.search("")
        searchViewModel.searchResults.observe(this, SelectionObserver(this, 1)
        )
        contactSelectionViewModel().selectedContacts.observe(this, SelectionObserver(this, 2))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without a parent, so the container's layout params are not
        // applied to the root.
        binding = FragmentChannelCreateBinding.inflate(inflater, null, false)

        binding.selectedContactsRecyclerView.run {
            // A fresh layout manager is created for each view here, unlike the cached one used for
            // the contacts list.
            layoutManager = createLayoutManager()
            adapter = selectedAdapter()
        }

        binding.createButton.setOnClickListener(ClickHandler(this, 0))

        binding.contactsRecyclerView.run {
            this.layoutManager = this@ChannelCreateFragment.layoutManager as LinearLayoutManager
            addItemDecoration(itemDecoration as ContactsHeaderDecoration)
            adapter = contactsAdapter()
        }

        binding.toolbarWithSearch.run {
            searchImeOptions = 268435456
            this.binding.searchEditText.setOnEditorActionListener(SearchEditorActionListener(this))

            this.binding.searchToolbar.run {
                title = getString(R.string.messaging_create_channel_title)
                setTitleTextAppearance(context, R.style.TextStyle_Engage_AppBarTitle_DetailScreen)
                setNavigationIcon(R.drawable.ic_close_grey)
                setNavigationOnClickListener(ClickHandler(this@ChannelCreateFragment, 1))
                val toolbarMenu = menu
                // MenuActions mode 0 sets the loader's initial visibility from isSyncing, and
                // loadingObserver keeps it current afterwards.
                loadingIndicator = toolbarMenu.addLoader(requireContext(), MenuActions(this@ChannelCreateFragment, 0))
                searchMenuItem = toolbarMenu.searchItem(MenuActions(this@ChannelCreateFragment, 1))
            }

            // Showing the search switches the window to resize for the keyboard; hiding it
            // restores pan, clears search subscriptions and resets the query.
            actionSearchViewShown = MenuActions(this@ChannelCreateFragment, 2)
            actionSearchViewHide = MenuActions(this@ChannelCreateFragment, 3)

            actionViewCleared = ContactFunction(1)
            applyActions()
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Detach the cached layout manager so the next view's list can take it.
        binding.contactsRecyclerView.layoutManager = null
        super.onDestroyView()
        // This ends any debounced search subscription that still refers to the destroyed view's
        // toolbar.
        disposables.clear()
    }

    /** The colleagues model's factory (groupchannel.AssistedViewModelFactory), over the app's graph. */
    val contactsListViewModelFactory: app.di2.ColleagueSourceFactory
        get() = app.di2.ColleagueSourceFactory((requireActivity().application as app.components.ComponentOwner).component as app.di2.AppComponent2)

    /** Whether the colleagues can be picked; the group's member picker says no. */
    open fun isSelectionEnabled(): Boolean = true
}
