package com.quaranix.messenger.android.feature.contactdetails

import android.os.Bundle
import app.base.BaseActivity
import app.contactdetails.ContactDetailsFragment
import com.quaranix.winside.engage.android.R

/**
 * A colleague's profile screen, opened with the extras "contactId", "sharedAvatar" and
 * "editProfileEnabled" (the user's own profile with a shared picture as its new avatar).
 * The extras are the arguments of the details fragment it hosts, which reads them.
 */
class ContactDetailsActivity : BaseActivity(), app.contactdetails.PhoneClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_details)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.contactDetailsContainer, ContactDetailsFragment::class.java, intent.extras)
                .commit()
        }
    }

    // --- S6-CREATE
    /** A number picked in the phone numbers sheet: the dialer opens with it, only its digits and "+" kept. */
    override fun onPhoneSelected(phone: String) {
        startActivity(android.content.Intent(android.content.Intent.ACTION_DIAL,
            android.net.Uri.parse("tel:" + phone.replace(Regex("[^0-9+]"), ""))))
    }

    // --- S6-NEWS
    /** The profile's tab the feeds opened on. */
    var selectedTab: app.base.FeedTab? = null
        private set

    fun selectTab(tab: app.base.FeedTab) {
        selectedTab = tab
    }
}
