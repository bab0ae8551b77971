package reminder

import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.feature.feedbackreminder.FeedbackReminderWorker
import java.io.File

/**
 * The culture card images that FeedbackReminderWorker unpacked into the cache folder, in the
 * order of its card list; a card whose file is missing stays empty.
 */
class CultureCardsAdapter(private val callback: CultureCardsCallback) : RecyclerView.Adapter<CultureCardsAdapter.CardHolder>() {

    class CardHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun getItemCount(): Int = FeedbackReminderWorker.cardImageNames.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder = CardHolder(
        ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adjustViewBounds = true
        },
    )

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val file = File(holder.image.context.cacheDir, FeedbackReminderWorker.cardImageNames[position])
        holder.image.setImageBitmap(if (file.exists()) BitmapFactory.decodeFile(file.path) else null)
    }
}
