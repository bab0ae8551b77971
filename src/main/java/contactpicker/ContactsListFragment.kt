package contactpicker

import app.base.BaseBindingFragment
import app.di2.ColleagueSourceFactory

/**
 * The contact picker's list screen, as far as groupchannel.AssistedViewModelFactory reads it: the
 * factory of its colleagues model.
 */
abstract class ContactsListFragment : BaseBindingFragment() {
    lateinit var contactsListViewModelFactory: ColleagueSourceFactory
}
