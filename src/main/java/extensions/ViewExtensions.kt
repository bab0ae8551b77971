package extensions

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

/** Helpers on views. */
object ViewExtensions {
    /** The lifecycle owner [view] lives in: the one set on its tree, else its context's. */
    @JvmStatic
    fun findLifecycleOwner(view: View): LifecycleOwner? = view.findViewTreeLifecycleOwner() ?: view.context as? LifecycleOwner
}
