/*
 * Zero-argument action chosen by opCode. Code 0 triggers back navigation when the context is a
 * ComponentActivity, and does nothing otherwise. Code 1 returns a FileProvider URI for a
 * timestamp-named JPEG in the cache directory. Code 2 returns the BaseActivity's attachment
 * picker, and any other code returns the absolute path of a preferences file under filesDir.
 */
package app.kudos.ui2

import app.base.BaseActivity
import android.content.Context
import androidx.activity.ComponentActivity as l_2
import java.io.File
import androidx.core.content.FileProvider as i_2

class ContextLambda(
    val context: Context?,
    val opCode: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (opCode) {
            0 -> {
                (context as? l_2).let { activity ->
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
                Unit
            }
            1 -> {
                // Only a name is built here and no file is written.
                val file = File(context!!.cacheDir, System.currentTimeMillis().toString() + ".jpg")
                i_2.getUriForFile(context, context.packageName + ".fileprovider", file)
            }
            2 -> {
                (context as BaseActivity).getAttachmentPicker()
            }
            else -> {
                context!!.filesDir.resolve("haiilo.preferences_pb").absolutePath
            }
        }
    }
}
