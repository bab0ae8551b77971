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

/** Makes this text's links, and the mentions of the colleagues in [mentions], open through [urlOpener]. */
fun android.widget.TextView.bindMentions(mentions: List<*>?, urlOpener: app.attachments.UrlOpener, root: View?) =
    app.setup.ViewExtensions.bindMentions(this, mentions, urlOpener, root)
