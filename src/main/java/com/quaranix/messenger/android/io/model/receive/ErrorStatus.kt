package com.quaranix.messenger.android.io.model.receive

/** The status a 400 error body names; the app reacts to an outdated client version. */
enum class ErrorStatus { MESSENGER_VERSION_OUTDATED }
