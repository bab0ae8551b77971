package app.setup

import android.content.Context
import android.view.View

/** Shows the view, or removes it from the layout (GONE). */
fun View.setVisibility(visible: Boolean) = setVisible(visible)

/** Opens [url] in the app that handles it. */
fun Context.openLink(url: String) = navigation.openLink(this, url)
