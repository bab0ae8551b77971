package com.quaranix.messenger.android.io.model

/** The signed-in user as the feed's "create a post" row observes them: their row of the contact table. */
typealias Person = app.timeline.tracking.CommunityFile
