package app.image.listeners

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.quaranix.messenger.android.io.persistence.data.ImageSource

/** The photo pager's pages: one image each, marked loaded once it shows (only a loaded image can be shared). */
class ImagePagerAdapter(val listener: ImageListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val imageList = ArrayList<ImageSource>()

    /** The text after each page's title. */
    var titleSuffix: String? = null

    override fun getItemCount() = imageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }) {}

    /** Each page's image is marked loaded once it shows (the listener's Drawable kind, 1). */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Glide.with(holder.itemView).load(imageList[position].url)
            .listener(ImageSourceRequestListener(this, position, 1) as RequestListener<Drawable>).into(holder.itemView as ImageView)
    }
}
