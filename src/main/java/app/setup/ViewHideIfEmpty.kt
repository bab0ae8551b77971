package app.setup

import android.view.View

/** Removes the view from the layout (GONE) when [text] is null or empty, shows it otherwise. */
fun View.hideIfEmpty(text: CharSequence?) = setGone(text.isNullOrEmpty())
