/*
 * Handles an image load that ends with a GlideException by recovering the image from file content
 * held in ImageLoaderViewModel. With a file id, it starts a fetch through the view model unless
 * that id is already a key in its file map. It then registers a callback built around an
 * ImageResultAction on that file content, tied to lifecycleOwner. Without a file id, it calls Q on
 * the request with the target. The other hook, b, is empty.
 */
package imagecache

import ac.f_2
import actions.ImageResultAction
import android.graphics.drawable.Drawable
import androidx.lifecycle.f0_2
import androidx.lifecycle.l1_2
import bc.e_2
import com.bumptech.glide.j_2
import com.bumptech.glide.load.engine.GlideException
import com.quaranix.messenger.android.feature.ImageLoaderViewModel
import kb.a_2
import kotlin.jvm.internal.u_2
import kotlinx.coroutines.launch
import app.likes.ui.FunctionCallback

class ImageLoadListener(
    private val lifecycleOwner: f0_2,
    private val glideRequest: j_2<Drawable>?,
    private val viewModel: ImageLoaderViewModel,
    private val fileId: String?,
    private val senderId: String
) : f_2<Drawable> {

    override fun b(
        resource: Drawable,
        model: Any?,
        target: e_2<Drawable>?,
        dataSource: a_2?,
        isFirstResource: Boolean
    ) {
    }

    override fun e(
        e: GlideException?,
        target: e_2<Drawable>?
    ): Boolean {
        if (fileId != null) {
            val files = viewModel.fileContent
            // A null map counts the same as a missing key, so both lead to a fetch.
            val map = files.d() as Map<*, *>?
            // Fetch the file only if it isn't loaded yet
            if (map == null || !map.containsKey(fileId)) {
                l1_2.f(viewModel).launch {
                    viewModel.fetchFile(senderId, fileId)
                }
            }
            // Registered whether or not a fetch was started just above.
            u_2.k(files).f(lifecycleOwner,
                FunctionCallback(26,
                    ImageResultAction(fileId, target, viewModel, lifecycleOwner, glideRequest, 3)))
        } else {
            target?.let { targetLet ->
                glideRequest?.let { request ->
                    request.Q(targetLet, null, request, ec.e_2.a)
                }
            }
        }
        return true
    }
}
