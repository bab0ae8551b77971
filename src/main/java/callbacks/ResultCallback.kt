package callbacks

import androidx.activity.result.ActivityResultCallback
import melmetor.WebChromeFileChooser

/**
 * Activity results; [kind] picks the body. 8: the file chooser's permission answer (permission to
 * granted) is handed to the step it stored to run after the request.
 */
class ResultCallback(private val owner: Any, private val kind: Int) : ActivityResultCallback<Map<String, Boolean>> {
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (kind == 8) ((owner as WebChromeFileChooser).afterPermissionCallback as ((Any?) -> Any?)?)?.invoke(result)
    }
}
