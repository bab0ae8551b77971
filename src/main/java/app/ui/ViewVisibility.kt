package app.ui

import android.view.View
import app.setup.ViewExtensions
import app.setup.hide
import app.setup.visible as makeVisible

/** Fades the view out over [duration] ms. */
fun View.hideAnimated(duration: Long) = hide(this, duration)

fun View.show() = makeVisible()

/** VISIBLE for true, GONE for false or null. */
fun Boolean?.visible(): Int = ViewExtensions.toVisibility(this)
