package com.quaranix.messenger.android.io.model

/** The signed-in user as the feed's "create a post" row shows them: the large profile picture. */
data class Person(val largeImage: String?)
