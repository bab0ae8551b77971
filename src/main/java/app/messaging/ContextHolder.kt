/*
 * Holds an Android Context and exposes it to Java callers as a plain field.
 */
package app.messaging

import android.content.Context

class ContextHolder(@JvmField val context: Context)
