package recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose rows are made for the RecyclerView itself. */
abstract class AttachmentPreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun onCreateViewHolder(parent: RecyclerView, viewType: Int): RecyclerView.ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateViewHolder(parent as RecyclerView, viewType)
}
