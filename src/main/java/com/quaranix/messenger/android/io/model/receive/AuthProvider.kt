package com.quaranix.messenger.android.io.model.receive

/** A single sign-on provider the sign-in screen offers. */
data class AuthProvider(val name: String, val slug: String)
