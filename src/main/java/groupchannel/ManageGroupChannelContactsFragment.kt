/*
 * Reuses the channel-create contact picker to edit the members of an existing group channel.
 * Intent values, the layout manager and the adapters are created lazily through
 * FragmentArgumentProvider codes. The selection view model comes from AssistedViewModelFactory,
 * while the member-update view model uses the default Hilt factory. The create button submits the
 * selection through onCreateChannelClick, and the outcome reaches the update view model's state,
 * which onCreate observes. The overrides at the end give the base class these objects.
 */
package groupchannel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.rxjava3.core.Single
import channelactions.ViewModelSupplier
import channeldetails.MembersUpdateFunction
import com.quaranix.messenger.android.feature.channel.details.group.ManageGroupChannelContactsListViewModel
import com.quaranix.winside.engage.android.R
import contacts.BaseContactAdapter as ContactsListAdapter
import dagger.hilt.android.AndroidEntryPoint
import di.BaseManageGroupChannelContactsListViewModelFactory
import di.RxConsumerWrapper
import extensions.addDisposable
import channelcreate.ChannelCreateFragment
import channelcreate.SelectedContactsAdapter
import channelcreate.SelectedContactsViewModel
import channelcreate.show
import app.timeline.tracking.FileAttachment
import imagecache.ImageLoader
import javax.inject.Inject
import observers.CreateGroupAspectSubscriber
import storage.RxFunctionWrapper

/**
 * Hilt injects the lateinit fields when the fragment attaches, so reading them earlier throws.
 */
@AndroidEntryPoint
class ManageGroupChannelContactsFragment : ChannelCreateFragment() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var baseManageGroupChannelContactsListViewModelFactory: BaseManageGroupChannelContactsListViewModelFactory

    /**
     * Codes 0 to 4 must match FragmentArgumentProvider's branches; a wrong code surfaces as a
     * ClassCastException in the getters below.
     */
    private val channelId = lazy(FragmentArgumentProvider(this, 0))

    private val groupName = lazy(FragmentArgumentProvider(this, 1))

    private val layoutManager = lazy(FragmentArgumentProvider(this, 2))

    private val membersAdapter = lazy(FragmentArgumentProvider(this, 3))

    /**
     * Passing this fragment selects AssistedViewModelFactory's code-0 constructor, so the view
     * model starts from the activity's "contacts" extra.
     */
    private val contactsViewModel = viewModels<SelectedContactsViewModel>(factoryProducer = {
        AssistedViewModelFactory(this, arguments, this)
    })

    private val contactsAdapter = lazy(FragmentArgumentProvider(this, 4))

    private val manageContactsViewModel: ManageGroupChannelContactsListViewModel by viewModels()

    override fun onCreateChannelClick() {
        val viewModel = manageContactsViewModel
        // Each value is "" when the intent lacks it, never null.
        val currentChannelId = channelId.value as String
        val currentGroupName = groupName.value as String
        // Only FileAttachment entries are kept and mapped to their contact. A null selection
        // becomes an empty list, and the update is still submitted.
        val members = getContactsViewModel().selectedContacts.value?.filterIsInstance<FileAttachment>()?.map { it.contact } ?: emptyList()
        // submit the members; the outcome is reported to the view model's state and error handler
        val single = Single.using(
            ViewModelSupplier(viewModel, 3),
            RxFunctionWrapper(13, MembersUpdateFunction(viewModel, currentChannelId, currentGroupName, members, 2)),
            RxConsumerWrapper(26, ManageGroupChannelContactsCallback(viewModel, 0)),
        )
        // Single.using disposes eagerly by default, so the release callback posts NONE before the
        // terminal event. On success, observers see NONE followed by DONE; on failure, NONE is
        // followed by the error handler.
        val observer = single.subscribe(
            RxConsumerWrapper(27, ManageGroupChannelContactsCallback(viewModel, 1)),
            RxConsumerWrapper(28, ManageGroupChannelContactsCallback(viewModel, 2)),
        )
        // The subscription is added to the view model's disposables, not the fragment's, so its
        // lifetime follows whatever clears that collection.
        addDisposable(viewModel.disposables, observer)
    }

    fun getContactsViewModel(): SelectedContactsViewModel = contactsViewModel.value

    fun getContactsAdapter(): ContactsListAdapter = contactsAdapter.value as ContactsListAdapter

    /**
     * Selection is reported as off. The ChannelCreateFragment branch of AssistedViewModelFactory
     * reads this flag, but this fragment takes the code-0 branch.
     */
    override fun isSelectionEnabled(): Boolean = false

    fun getMembersAdapter(): SelectedContactsAdapter = membersAdapter.value as SelectedContactsAdapter

    fun getLayoutManager(): LinearLayoutManager = layoutManager.value as LinearLayoutManager

    /**
     * The list is ignored, so the create button stays visible even with nothing selected.
     */
    override fun updateEmptyState(selectedContacts: List<*>) {
        binding.createButton.show(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // listen for changes in view model
        manageContactsViewModel.state.observe(this, CreateGroupAspectSubscriber(this, 9))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val searchToolbar = binding.toolbarWithSearch.binding.searchToolbar
        // The title is set after super, because the base class inflates the layout and assigns
        // binding there.
        searchToolbar.title = getString(R.string.messaging_channel_manage_participants_title)
        return view
    }

    // The contact selection base reads these under its own names
    override fun contactSelectionViewModel() = getContactsViewModel()

    override fun contactsAdapter() = getContactsAdapter()

    override fun selectedAdapter() = getMembersAdapter()

    override fun createLayoutManager() = getLayoutManager()

    /**
     * A click on an attachment is forwarded as a click on its contact.
     */
    override fun handle(item: FileAttachment) = onContactClicked(item.contact)
}
