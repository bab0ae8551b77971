/*
 * Binds an already inflated fragment root view to FragmentDocumentsAppBinding; DocumentsFragment
 * hands it to its binding delegate.
 */
package app.documents.ui

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentDocumentsAppBinding

object FragmentDocumentsBinder : (View) -> FragmentDocumentsAppBinding {
    override fun invoke(root: View): FragmentDocumentsAppBinding {
        return FragmentDocumentsAppBinding.bind(root)
    }
}
