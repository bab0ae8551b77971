package com.quaranix.messenger.android.feature.home.kudos

import app.core.BaseUrlResolver

/** The kudos form's analytics, through the tracker the form is given. */
class KudosHelper(val analyticsTracker: BaseUrlResolver)
