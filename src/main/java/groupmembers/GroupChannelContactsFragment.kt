package groupmembers

import app.base.BaseBindingFragment
import di.BaseManageGroupChannelContactsListViewModelFactory

/**
 * The group's member list screen, as far as groupchannel.AssistedViewModelFactory reads it: the
 * factory of its selection model.
 */
abstract class GroupChannelContactsFragment : BaseBindingFragment() {
    lateinit var baseManageGroupChannelContactsListViewModelFactory: BaseManageGroupChannelContactsListViewModelFactory
}
