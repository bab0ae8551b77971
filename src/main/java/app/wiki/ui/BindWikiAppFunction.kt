/*
 * Function object that binds an already inflated view to the wiki app layout; WikiAppFragment
 * hands it to its view-binding delegate.
 */
package app.wiki.ui

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentWikiAppBinding

internal object BindWikiAppFunction : (View) -> FragmentWikiAppBinding {
    override fun invoke(view: View): FragmentWikiAppBinding {
        return FragmentWikiAppBinding.bind(view)
    }
}
