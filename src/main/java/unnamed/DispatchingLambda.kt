package unnamed

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.fragment.app.Fragment
import melmetor.WebChromeFileChooser

/**
 * Small steps run later; [kind] picks the body. 1: once the file chooser's permissions are answered,
 * an image picker opens from the fragment as request 1 (the fragment hands its result to
 * [WebChromeFileChooser.mFilePathCallback]); without the permissions or the fragment the WebView's
 * callback gets null at once, so the page can ask again.
 */
class DispatchingLambda(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun invoke(input: Any?): Any? {
        if (kind == 1) {
            val chooser = first as WebChromeFileChooser
            val callback = second as ValueCallback<Array<Uri>>
            val fragment = chooser.fragmentRef.get() as Fragment?
            if (fragment == null || (input as Map<String, Boolean>).containsValue(false)) {
                callback.onReceiveValue(null)
                return Unit
            }
            chooser.mFilePathCallback?.onReceiveValue(null)
            chooser.mFilePathCallback = callback
            val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
            fragment.startActivityForResult(Intent.createChooser(pick, null), 1)
        }
        return Unit
    }
}
