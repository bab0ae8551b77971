package sync

import android.content.Context

/** Makes the messages' syncers; holds the application context (binding 46). */
class MessagesSyncerFactory(val context: Context)
