package app.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** The audio row's content view. */
typealias AudioMessageView = app.setup.AudioPlayerView

/** Tints this button's icon with the colour resource [color]. */
fun ImageView.tintButton(color: Int, context: Context) {
    imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
}

/** Tints [drawable] with the colour resource [color]; a missing drawable stays as it is. */
fun tintDrawable(color: Int, context: Context, drawable: Drawable?) {
    drawable?.let { DrawableCompat.setTint(it.mutate(), ContextCompat.getColor(context, color)) }
}
