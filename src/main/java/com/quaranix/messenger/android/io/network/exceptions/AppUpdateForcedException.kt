package com.quaranix.messenger.android.io.network.exceptions

import java.io.IOException

/** The server refuses this app version (400 MESSENGER_VERSION_OUTDATED); the user must update. */
class AppUpdateForcedException : IOException("App update required")
