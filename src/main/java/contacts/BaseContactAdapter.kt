/*
 * Common base for the contact lists: a lifecycle-bound adapter of FileAttachment items, so the
 * header decoration can read any contact adapter's list.
 */
package contacts

import androidx.lifecycle.LifecycleOwner
import app.core.LifecycleBoundAdapter
import app.timeline.item.NewsDiffCallback
import app.timeline.tracking.FileAttachment

abstract class BaseContactAdapter(
    diffCallback: NewsDiffCallback,
    lifecycleOwner: LifecycleOwner
) : LifecycleBoundAdapter<FileAttachment>(diffCallback, lifecycleOwner) {
}
