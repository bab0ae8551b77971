/*
 * Lists apps as plain text rows built in code. ListAdapter diffs each submitted list against the
 * current one using SAME_APP. Row titles come from helper.title, and taps go to
 * click.onAppClicked.
 */
package app.base

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.model.receive.AppResponse
import helper.AdapterHelper

/** The rows of an apps list: each shows its app's title and tells [click] when tapped. */
class AppsAdapter(private val click: FilePickerClick, private val helper: AdapterHelper) :
    ListAdapter<AppResponse, AppsAdapter.AppViewHolder>(SAME_APP) {

    /** The apps shown, in list order. */
    val items: List<AppResponse> get() = currentList

    class AppViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val density = parent.resources.displayMetrics.density
        val title = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Sixteen dp converted to pixels, for example 32 px on every side at density 2.0.
            val pad = (16 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        return AppViewHolder(title)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = getItem(position)
        holder.title.text = helper.title(app)
        // The listener is set again on every bind, so a recycled row always reports the app it
        // currently shows.
        holder.title.setOnClickListener { click.onAppClicked(app) }
    }

    private companion object {
        val SAME_APP = object : DiffUtil.ItemCallback<AppResponse>() {
            // Rows match by id. Contents are compared with equals, so an app that changes but
            // keeps its id is rebound in place rather than removed and re-added.
            override fun areItemsTheSame(oldItem: AppResponse, newItem: AppResponse) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: AppResponse, newItem: AppResponse) = oldItem == newItem
        }
    }
}
