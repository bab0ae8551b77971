package app.kudos.ui2

import activity.BaseActivity
import android.content.Context
import j.l_2
import java.io.File
import y4.i_2

class ContextLambda(
    val context: Context?,
    val opCode: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        // opCode picks the action. Casts fail with an exception when the context is not the
        // expected type.
        return when (opCode) {
            0 -> {
                (context as? l_2).let { activity ->
                    activity?.b()?.c()
                }
                Unit
            }
            1 -> {
                // Named by current milliseconds, so two calls in the same millisecond share one
                // file.
                val file = File(context!!.cacheDir, System.currentTimeMillis().toString() + ".jpg")
                i_2.d(context, context.packageName + ".fileprovider", file)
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
