/*
 * Function object that binds an already inflated view to ActivityFileDetailsBinding, for callers
 * that expect a plain (View) -> binding function.
 */
package app.filedetails

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityFileDetailsBinding

/**
 * View binding factory
 */
object FileDetailsBindingFactory : Function1<View, ActivityFileDetailsBinding> {
    override fun invoke(view: View): ActivityFileDetailsBinding {
        return ActivityFileDetailsBinding.bind(view)
    }
}
