package keyboard

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** True while the soft keyboard shows over [activity]'s window. */
fun isKeyboardVisible(activity: Activity?): Boolean {
    val decor = activity?.window?.decorView ?: return false
    return ViewCompat.getRootWindowInsets(decor)?.isVisible(WindowInsetsCompat.Type.ime()) == true
}
