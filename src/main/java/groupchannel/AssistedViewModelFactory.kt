/*
 * Builds the view models for six fragments from a single factory class. Each public constructor
 * stores a fixed arity code together with the fragment, and create switches on that code to cast
 * the fragment back to its type. Most branches call the fragment's injected factory; the
 * sub-comments branch assembles the view model from component providers. Constructor arguments
 * come from the hosting activity's intent extras, so create needs the fragment attached, because
 * requireActivity throws otherwise. The key and SavedStateHandle that create receives are not
 * used, and each result is an unchecked cast to T, so the requested model class must match the
 * branch.
 */
package groupchannel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.base.BaseBindingFragment as BaseFragment
import app.contacts2.ContactsFragment
import com.quaranix.messenger.android.feature.comments.SubCommentsFragment
import app.comments.CommunityCursorQuery
import contactpicker.ContactsListFragment
import groupmembers.GroupChannelContactsFragment
import channelcreate.ChannelCreateFragment
import app.actions.SubCommentViewModel

// arity selects which fragment's view model is created
class AssistedViewModelFactory private constructor(
    fragment: Fragment,
    defaultArgs: Bundle?,
    private val arity: Int,
    private val receiver0: BaseFragment,
) : AbstractSavedStateViewModelFactory(fragment, defaultArgs) {
    /**
     * The codes do not follow the order of the constructors: manage 0, group contacts 3, contacts
     * list 4, contacts 5, channel create 2, sub-comments 1. ManageGroupChannelContactsFragment
     * extends ChannelCreateFragment, but Kotlin picks the most specific overload, so it gets code
     * 0. Code 5 has no branch of its own and falls into else, like any other code outside 0 to 4.
     */
    constructor(owner: Fragment, state: Bundle?, fragment: ManageGroupChannelContactsFragment) : this(owner, state, 0, fragment)
    constructor(owner: Fragment, state: Bundle?, fragment: GroupChannelContactsFragment) : this(owner, state, 3, fragment)
    constructor(owner: Fragment, state: Bundle?, fragment: ContactsListFragment) : this(owner, state, 4, fragment)
    constructor(owner: Fragment, state: Bundle?, fragment: ContactsFragment) : this(owner, state, 5, fragment)
    constructor(owner: Fragment, state: Bundle?, fragment: ChannelCreateFragment) : this(owner, state, 2, fragment)
    constructor(owner: Fragment, state: Bundle?, fragment: SubCommentsFragment) : this(owner, state, 1, fragment)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T = when (this.arity) {
        // A missing "contacts" extra gives the injected factory an empty list instead of null.
        0 -> {
            val fragment = this.receiver0 as ManageGroupChannelContactsFragment
            fragment.baseManageGroupChannelContactsListViewModelFactory.create(
                fragment.requireActivity().intent.getParcelableArrayListExtra("contacts") ?: emptyList()
            ) as T
        }
        1 -> {
            val fragment = this.receiver0 as SubCommentsFragment
            val factory = fragment.subCommentsViewModelFactory
            // The extra defaults are: parentComment becomes the empty string, freezing is off and
            // writing is allowed.
            val parentComment = fragment.requireActivity().intent.getStringExtra("parentComment") ?: ""
            val showFreezeComments = fragment.requireActivity().intent.getBooleanExtra("showFreezeComments", false)
            val allowWritingComments = fragment.requireActivity().intent.getBooleanExtra("allowWritingComments", true)
            val component = factory.component
            // Two routes lead to an app component: the direct one feeds the view model, and the
            // one reached through activityComponent feeds only CommunityCursorQuery.
            val appComponent = component.appComponent
            val singletonComponent = component.activityComponent.appComponent
            // These are positional arguments, so their order must follow SubCommentViewModel's
            // constructor exactly.
            SubCommentViewModel(
                parentComment,
                showFreezeComments,
                allowWritingComments,
                appComponent.errorHandlerProvider.get(),
                appComponent.userProvider.get(),
                appComponent.serviceRepositoryProvider.get(),
                appComponent.trackerProvider.get(),
                appComponent.ioContextProvider.get(),
                appComponent.mainContextProvider.get(),
                appComponent.subscriptionManagerProvider.get(),
                appComponent.featureFlags(),
                appComponent.sharedPrefsStorageProvider.get(),
                CommunityCursorQuery(
                    singletonComponent.coyoApiInterfaceProvider.get(),
                    singletonComponent.commentDaoProvider.get(),
                    singletonComponent.errorHandlerProvider.get(),
                    singletonComponent.sharedPrefsStorageProvider.get(),
                    singletonComponent.translationsRepositoryProvider.get(),
                    singletonComponent.featureFlags(),
                ),
                appComponent.likeableItemRepositoryProvider.get(),
                appComponent.communityFlowQuery(),
                appComponent.flowShareProvider.get(),
                appComponent.linkPreviewHandler(),
                appComponent.commentDaoProvider.get(),
                appComponent.socialReactionsRepositoryProvider.get(),
                appComponent.chatUserHelperProvider.get(),
                appComponent.translationsRepositoryProvider.get(),
                appComponent.jitTranslationRepositoryProvider.get(),
            ) as T
        }
        // The selection flag comes from the fragment's own override of isSelectionEnabled.
        2 -> {
            val fragment = this.receiver0 as ChannelCreateFragment
            fragment.contactsListViewModelFactory.create(fragment.isSelectionEnabled()) as T
        }
        // This does the same as code 0, but for GroupChannelContactsFragment.
        3 -> {
            val fragment = this.receiver0 as GroupChannelContactsFragment
            fragment.baseManageGroupChannelContactsListViewModelFactory.create(
                fragment.requireActivity().intent.getParcelableArrayListExtra("contacts") ?: emptyList()
            ) as T
        }
        // The contacts list always gets false, while the else branch for ContactsFragment passes
        // true to its contactsHandler.
        4 -> (this.receiver0 as ContactsListFragment).contactsListViewModelFactory.create(false) as T
        else -> (this.receiver0 as ContactsFragment).contactsHandler.create(true) as T
    }
}
