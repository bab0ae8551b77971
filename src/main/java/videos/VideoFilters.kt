package videos

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A video filter: its id. */
class VideoFilter(val id: String)

/** Told which video filter was picked. */
interface VideoFilterListener {
    fun onFilterSelected(filterId: String)
}

/** A video filter row; [filter] is the one bound, if any. */
abstract class VideoFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val filter: VideoFilter?
}

/** The video filters list (DispatchingAction 26 picks the tapped one). */
abstract class VideoFilterAdapter : RecyclerView.Adapter<VideoFilterViewHolder>() {
    abstract val listener: VideoFilterListener
}
