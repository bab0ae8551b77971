package channels

import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A channel-with-contact row's data. */
class ChannelContactItem(val channel: Parcelable?, val contact: Parcelable?)

/** A row of the channel contacts list; a long tap shows the contact's sheet (DispatchingAction 2). */
abstract class ChannelContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val item: ChannelContactItem?
}

/** The channel contacts list of the home screen. */
abstract class ChannelContactsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract val host: Host

    interface Host {
        val homeActivity: FragmentActivity
        val recreateHomeActivity: Boolean
    }
}

/** The actions on one channel contact; its arguments hold "channel", "contact" and "recreateHomeActivity". */
class ChannelContactBottomSheet : BottomSheetDialogFragment()
