package news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A section heading of the news list; CallbackDispatcher 11 colours its highlighted text. */
class SectionViewHolder(itemView: View, val binding: Views) : RecyclerView.ViewHolder(itemView) {
    interface Views {
        val sectionTitle: TextView
    }
}
