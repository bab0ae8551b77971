package oo

import android.content.Context
import android.view.View

/**
 * Stand-in for the presenter side of a third-party text autocomplete library (the code names its
 * classes by an R8-renamed package, `oo`; no registry here serves it). Holds only the members the
 * app uses: the context, the popup that hosts the presenter ([anchorHolder]), the view shown in the
 * popup and the query callback.
 */
open class MentionPopupBase {
    var context: Context? = null
    var anchorHolder: AnchorHolder? = null

    /** The suggestions shown in the popup; null shows none. */
    open fun getView(): View? = null

    /** Told the text typed after the trigger character. */
    open fun onQuery(query: CharSequence) {}

    class AnchorHolder(@JvmField val host: Any)
}
