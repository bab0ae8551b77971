package app.views

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.google.android.material.button.MaterialButton

/** Shows [icon] on the button at the size [size] names. */
fun MaterialButton.setButtonIcon(@DrawableRes icon: Int, @DimenRes size: Int) {
    setIconResource(icon)
    iconSize = resources.getDimensionPixelSize(size)
}
