/*
 * Binds an already inflated activity root view to the generated ActivityDocumentAppBinding, as a
 * passable function object.
 */
package app.documents.ui

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityDocumentAppBinding

object ActivityDocumentBinder : (View) -> ActivityDocumentAppBinding {
    override fun invoke(root: View): ActivityDocumentAppBinding {
        return ActivityDocumentAppBinding.bind(root)
    }
}
