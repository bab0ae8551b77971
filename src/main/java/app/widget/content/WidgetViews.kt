package app.widget.content

import android.view.View

/** Gives the view a fixed [width] and [height] in pixels. */
internal fun View.setSize(width: Int, height: Int) {
    layoutParams = layoutParams.apply {
        this.width = width
        this.height = height
    }
}
