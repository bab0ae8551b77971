package media

import android.net.Uri
import androidx.fragment.app.Fragment

/** A screen that attaches picked media (CallbackDispatcher kind 13). */
abstract class MediaAttachmentFragment : Fragment() {
    abstract val viewModel: MediaAttacher

    interface MediaAttacher {
        fun attachMedia(isImage: Boolean, uri: Uri)
    }
}
