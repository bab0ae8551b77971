package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.prefs.shared.SharedPrefsStorage
import app.setup.RichLayoutBase
import app.setup.StoryHeaderActionListener
import app.setup.StorySenderClickListener
import app.timeline.PermissionsCallback
import app.timeline.tracking.TimelineItem
import app.wiki.ui.DispatchingAction
import base.FeatureManager
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import databinding.StoryHeaderViewBinding
import imagecache.ImageLoader
import translations.TranslationsRepository

/**
 * A story's header (DispatchingAction inflates its layout into it); RichLayoutBase injects its fields.
 * It shows the story's original sender (a tap opens their profile) and its recipients: the first one
 * and how many more, a tap on that count expands the list and a tap on the list collapses it.
 */
class StoryHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RichLayoutBase(context, attrs, 0, 0, 2) {

    lateinit var imageLoader: ImageLoader
    lateinit var sharedPrefsStorage: SharedPrefsStorage
    lateinit var authService: FeatureManager
    lateinit var translationsRepository: TranslationsRepository

    val binding = DispatchingAction(-1, context, this)() as StoryHeaderViewBinding

    /** Shows [item]'s original sender and recipients; taps on the original sender go to [authorCallback]. */
    fun bind(item: TimelineItem, authorCallback: PermissionsCallback) {
        binding.originalSender.text = item.originalSender?.displayName
        binding.originalSender.visibility = if (item.originalSender != null) View.VISIBLE else View.GONE
        binding.originalSender.setOnClickListener(StorySenderClickListener(item, authorCallback, 1))
        val list = ArrayList(item.recipients.orEmpty())
        binding.moreRecipients.setOnClickListener(StoryHeaderActionListener(this, true, list, 0))
        binding.recipients.setOnClickListener(StoryHeaderActionListener(this, false, list, 1))
        showList(list, false)
    }

    /** A saved story's header: its author as the sender; a saved item names no recipients. */
    fun setContent(item: com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem) {
        binding.originalSender.text = item.author?.displayName
        binding.originalSender.visibility = if (item.author != null) View.VISIBLE else View.GONE
        showList(emptyList<SenderItemResponse>(), false)
    }

    /** Shows every recipient in [list] when [expanded], else the first one and the count of the others. */
    fun showList(list: List<*>, expanded: Boolean) {
        val names = list.map { (it as SenderItemResponse).displayName }
        binding.recipients.text = (if (expanded) names else names.take(1)).joinToString(", ")
        binding.moreRecipients.text = "+${names.size - 1}"
        binding.moreRecipients.visibility = if (!expanded && names.size > 1) View.VISIBLE else View.GONE
    }

    companion object {
        /** The value the header's listeners start from (StorySenderClickListener, StoryHeaderActionListener). */
        const val DEFAULT_VALUE = 0
    }
}
