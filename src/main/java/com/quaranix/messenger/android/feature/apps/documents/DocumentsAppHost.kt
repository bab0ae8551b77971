package com.quaranix.messenger.android.feature.apps.documents

import android.app.Activity

/** The activity screens open from. */
val DocumentsAppActivity.navigationHost: Activity get() = this
