/*
 * Adapts news items to list rows tied to the news fragment's lifecycle. For each row it creates a
 * news view holder with the image loader and the user id from shared preferences, then binds the
 * holder to the item at its position. Each new holder gets two click handlers, one for the whole
 * row and one for the sender area. Both are built from the holder and this adapter, with a variant
 * number.
 */
package app.news

import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import app.core.LifecycleBoundAdapter
import com.quaranix.winside.engage.android.databinding.NewsItemBinding
import imagecache.ImageLoader
import app.prefs.shared.NewsItem
import app.prefs.shared.SharedPrefsStorage
import app.setup.clicks as onClick

class NewsListAdapter(
    lifecycleOwner: NewsFragment,
    newsItemClickedHandler: NewsFragment,
    val imageLoader: ImageLoader,
    val sharedPrefsStorage: SharedPrefsStorage,
) : LifecycleBoundAdapter<ItemModel>(DIFF_CALLBACK, lifecycleOwner) {

    /**
     * The fragment serves both as lifecycle owner and, typed as NewsFragmentHost, as the target of
     * item clicks.
     */
    val lifecycleOwner: LifecycleOwner = lifecycleOwner
    val newsItemClickedHandler: NewsFragmentHost = newsItemClickedHandler

    init {
        setHasStableIds(false)
    }

    /**
     * Derived from the hash of the news id; a missing item, news or id yields 0.
     */
    override fun getItemId(position: Int): Long =
        ((getItemAt(position) as NewsItem?)?.news?.id?.hashCode() ?: 0).toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContactViewHolder).bind(getItemAt(position))
    }

    override fun onCreateViewHolder(
        parent: android.view.ViewGroup,
        viewType: Int,
    ): ContactViewHolder {
        val binding = NewsItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // The user id is read once per created holder, not on each bind.
        val newsUserId = sharedPrefsStorage.getUserId()

        return NewsItemViewHolder(binding, imageLoader, newsUserId, lifecycleOwner)
            .apply {

                // Whole-row clicks use variant 0.
                binding.root.setOnClickListener(
                    NewsClickListener(
                        this,
                        this@NewsListAdapter,
                        0
                    )
                )

                // The sender area gets its own handler with variant 1, kept apart from the row's
                // variant 0.
                onClick(
                    NewsClickListener(
                        this,
                        this@NewsListAdapter,
                        1
                    ),
                    binding.senderInfo.newsSenderLayout
                )
            }
    }

    companion object {
        private val DIFF_CALLBACK = app.timeline.item.NewsDiffCallback()
    }
}
