package viewutils

import android.view.View
import android.view.ViewGroup

/** The group's direct children, in order. */
fun ViewGroup.childViews(): List<View> = List(childCount) { getChildAt(it) }
