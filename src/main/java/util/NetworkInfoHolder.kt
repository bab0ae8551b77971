package util

import android.content.Context

/** The application context for network state (binding 134). */
class NetworkInfoHolder(val context: Context)
