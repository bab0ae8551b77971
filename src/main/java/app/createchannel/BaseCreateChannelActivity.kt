/*
 * Base activity for channel creation that hosts a contact-selection fragment of type F supplied by
 * subclasses. onCreate reuses the tagged fragment or creates and adds it, then stores it, and
 * onBackPressed asks that fragment first. Both overrides are final, so subclasses only supply the
 * fragment.
 */
package app.createchannel

import android.os.Bundle
import androidx.fragment.app.commit
import app.base.BaseBindingFragment as ContactSelectionFragment
import app.base.BaseActivity
import app.databinding.ActivityCreateChannelBaseBinding
import com.quaranix.winside.engage.android.R

abstract class BaseCreateChannelActivity<F : ContactSelectionFragment>(
    layoutResId: Int
) : BaseActivity(layoutResId) {

    /**
     * It is set in onCreate, so it must not be read before then.
     */
    lateinit var contactsFragment: F

    abstract fun createContactsFragment(): F

    final override fun onBackPressed() {
        // The contacts fragment gets the first chance to consume the back press
        if (!contactsFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contactSelectionFragmentTag = "tag_contacts_fragment"
        // Looking the fragment up by tag reuses the restored instance after recreation instead of
        // adding a duplicate.
        val contactsFragment =
            supportFragmentManager.findFragmentByTag(contactSelectionFragmentTag)
                ?: createContactsFragment().also { fragment ->
                    supportFragmentManager.commit {
                        add(
                            R.id.create_channel_contact_list_fragment_container,
                            fragment,
                            contactSelectionFragmentTag
                        )
                        // Focus is requested once the transaction has run, when the fragment view
                        // exists.
                        runOnCommit { fragment.view?.requestFocus() }
                    }
                }

        @Suppress("UNCHECKED_CAST")
        this.contactsFragment = contactsFragment as F

        // The commit above runs after onCreate returns, by which time this layout holding the
        // container is set.
        val binding = ActivityCreateChannelBaseBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

}
