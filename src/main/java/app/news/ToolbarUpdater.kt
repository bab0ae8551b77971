/*
 * Kind 0 hides the loading indicator (gone, 8) once a true value arrives. Null or false leaves it
 * as it is. Any other kind sets the toolbar title from the resource's app display name.
 */
package app.news

import com.quaranix.messenger.android.io.model.receive.AppResponse
import data.Resource
import mc.ToolbarBinding

internal class ToolbarUpdater(private val binding: ToolbarBinding, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                if (value as Boolean? == true) {
                    binding.loadingIndicator.visibility = 8
                }
            }
            else -> {
                val resource = value as Resource<*>
                val response = resource.data as AppResponse?
                val displayName = response?.displayName
                // A null payload or a null display name sets the title to an empty string.
                binding.toolbar.title = displayName ?: ""
            }
        }
    }
}
