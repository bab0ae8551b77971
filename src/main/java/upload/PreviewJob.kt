package upload

import app.messaging.PreviewManager
import kotlinx.coroutines.CoroutineScope

/** The job an upload list starts once: fetches the preview formats anew. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun PreviewJob(previewManager: PreviewManager, continuation: Any?): suspend CoroutineScope.() -> Unit = {
    previewManager.refresh()
}
