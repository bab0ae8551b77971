@file:JvmName("Dimensions")
package app.core

import android.content.res.Resources

/** [dp] in pixels at the screen's density. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

@JvmName("dpToPxOf")
fun Int.dpToPx(): Int = dpToPx(this)

/** This many dp in pixels, for the sizes views take as Float. */
val Int.dp: Float get() = dpToPx(this).toFloat()

/** This many dp in pixels. */
val Int.dpToPx: Int get() = dpToPx(this)
