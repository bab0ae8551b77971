package com.quaranix.messenger.android.feature.contactdetails

import app.base.BaseActivity

/**
 * A colleague's profile screen, opened with the extras "contactId", "sharedAvatar" and
 * "editProfileEnabled" (the user's own profile with a shared picture as its new avatar).
 */
class ContactDetailsActivity : BaseActivity()
