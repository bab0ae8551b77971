package com.quaranix.messenger.android.feature.communities

import android.content.Context
import android.content.Intent
import app.base.BaseActivity

/** The screen that creates a community; the communities screen's add button opens it. */
class CreateCommunityActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun createStartIntent(context: Context) = Intent(context, CreateCommunityActivity::class.java)
    }
}
