/*
 * Binds the sub-comments screen's view binding to an already inflated root view.
 */
package app.actions

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentSubCommentsBinding

object SubCommentsBinder : (View) -> FragmentSubCommentsBinding {
    override fun invoke(arg1: View): FragmentSubCommentsBinding = FragmentSubCommentsBinding.bind(arg1)
}
