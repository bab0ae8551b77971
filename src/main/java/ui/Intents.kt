package ui

import android.app.Activity
import android.content.Intent

/** Starts [intent] from this activity. */
fun Activity.launchIntent(intent: Intent) = startActivity(intent)
